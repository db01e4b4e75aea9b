package com.lorrenia.framework.utils.screen

import android.content.Context

object NavigationBarUtils {

    /**
     * 50 is returned when the system dimen is missing. The flag stays false, so the lookup is
     * retried on the next call.
     */
    private var navigationBarHeight = 50
    private var heightLoaded = false

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        if (!heightLoaded) {
            val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // 获取NavigationBar高度
            if (resourceId > 0) {
                navigationBarHeight = context.resources.getDimensionPixelSize(resourceId)
                heightLoaded = true
                String.format("Get navigation bar height %d", navigationBarHeight)
            }
        }
        return navigationBarHeight
    }
}
