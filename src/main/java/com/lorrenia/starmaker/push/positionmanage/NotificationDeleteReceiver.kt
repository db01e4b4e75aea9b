/*
 * Handles the dismissal broadcast from NotificationPoster.createDeletePendingIntent and drops the
 * matching cached entry so it is not shown again.
 */
package com.lorrenia.starmaker.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationDeleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        if (intent == null) {
            return
        }

        val pushId = intent.getIntExtra("key_push_id", -1)

        "NotificationDeleteReceiver onReceive $pushId"
        // A missing extra reads as -1; ids of 0 or below are ignored.
        if (pushId > 0) {
            NotificationCacheManager.removeById(pushId)
        }
    }
}
