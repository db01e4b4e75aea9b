package com.lorrenia.framework.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public final class HashUtils {


    public static int hashObjects(Object... objects) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Objects.hash delegates to Arrays.hashCode, so both branches give the same value.
            // Objects needs API 19.
            return Objects.hash(objects);
        }
        return Arrays.hashCode(objects);
    }
}
