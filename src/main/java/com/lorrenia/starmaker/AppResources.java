package com.lorrenia.starmaker;

/**
 * The app module's resource ids under the names its views use. Each entry is the same-named
 * resource of the module's R class.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {
        /** Index 0 is the heart drawable and index 1 the heart colour (HeartView). */
        public static final int[] HeartView = R.styleable.HeartView;
    }
}
