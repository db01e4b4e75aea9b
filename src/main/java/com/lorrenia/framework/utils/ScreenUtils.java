package com.lorrenia.framework.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Screen helpers for activities.
 * <p>
 * Android 8.0/8.1 (API 26/27) refuses a fixed orientation on a translucent or floating activity
 * ("Only fullscreen opaque activities can request orientation"). Such activities reset their
 * requested orientation to unspecified before they are created.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Whether the activity's window is translucent or floating, the case API 26/27 rejects a fixed
     * orientation for. Mirrors ActivityInfo.isTranslucentOrFloating: floating, translucent, or
     * swipe-to-dismiss without an explicit translucency.
     */
    public static boolean needsOrientationFix(Activity activity) {
        // Ascending attribute ids, as obtainStyledAttributes expects.
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsFloating,
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowSwipeToDismiss});
        try {
            boolean floating = a.getBoolean(0, false);
            boolean translucent = a.getBoolean(1, false);
            boolean swipeToDismiss = !a.hasValue(1) && a.getBoolean(2, false);
            return floating || translucent || swipeToDismiss;
        } finally {
            a.recycle();
        }
    }

    /**
     * Clears the orientation the manifest gave the activity, so the platform does not reject it.
     *
     * @return whether the orientation was reset
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info == null) {
                return false;
            }
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
