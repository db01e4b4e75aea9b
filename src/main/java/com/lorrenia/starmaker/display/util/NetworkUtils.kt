package com.lorrenia.starmaker.display.util

import android.content.Context

/**
 * The network type as a number, for AppUtils.getUserAgent: framework NetworkUtils names the
 * network and this maps its labels onto the constants below.
 */
object NetworkUtils {
    const val UNKNOWN = -1
    const val DISCONNECT = 0
    const val WIFI = 1
    const val TYPE_2G = 2
    const val TYPE_3G = 3
    const val TYPE_4G = 4
    const val MOBILE = 5

    fun getNetworkType(context: Context?): Int {
        return when (com.lorrenia.framework.utils.NetworkUtils.getNetworkType(context)) {
            "NoConnection" -> DISCONNECT
            "Wifi" -> WIFI
            "2G" -> TYPE_2G
            "3G" -> TYPE_3G
            "4G" -> TYPE_4G
            "Unknown" -> UNKNOWN
            // Any other label is a mobile subtype name the framework passes through.
            else -> MOBILE
        }
    }
}
