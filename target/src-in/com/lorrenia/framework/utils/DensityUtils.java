package com.lorrenia.framework.utils;

import com.lorrenia.framework.App;

public final class DensityUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 5.
        return (int) (dp * App.INSTANCE.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(float sp) {
        return sp * App.INSTANCE.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }
}
