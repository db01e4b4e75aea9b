package com.lorrenia.framework.utils.screen

import android.content.Context

object StatusBarUtils {

    /**
     * 50 is the fallback when the system dimen is absent. The lookup repeats until it succeeds,
     * and the result is then cached.
     */
    private var statusBarHeight = 50
    private var heightLoaded = false

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        if (!heightLoaded) {
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // 获取状态栏高度
            if (resourceId > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
                heightLoaded = true
                String.format("Get status bar height %d", statusBarHeight)
            }
        }
        return statusBarHeight
    }
}
