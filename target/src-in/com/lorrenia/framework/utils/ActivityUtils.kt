package com.lorrenia.framework.utils

import android.app.Activity
import android.os.Build

class ActivityUtils {
    companion object {
        @JvmStatic
        fun isActivityUnavailable(param: Activity?): Boolean {
            return when {
                param == null -> true
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                    param.isFinishing || param.isDestroyed
                }
                else -> {
                    param.isFinishing
                }
            }
        }
        @JvmStatic
        fun isActivityAvailable(param: Activity?): Boolean {
            return !this.isActivityUnavailable(param)
        }
    }
}
