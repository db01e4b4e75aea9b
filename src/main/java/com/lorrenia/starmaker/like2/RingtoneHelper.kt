/*
 * Returns the system default notification sound Uri from RingtoneManager.
 */
package com.lorrenia.starmaker.like2

import android.media.RingtoneManager
import android.net.Uri

/**
 *  Class: 自定义了一些RingTone的使用
 *
 */
object RingtoneHelper {
    @JvmStatic
    fun getDefaultNotificationUri(): Uri {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }
}
