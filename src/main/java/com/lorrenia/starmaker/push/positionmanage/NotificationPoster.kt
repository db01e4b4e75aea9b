/*
 * Turns incoming notifications into queued cache entries and shows the entries that
 * NotificationCacheManager releases. postNotification clones the notification, maps the caller's
 * priority to a local rank and enqueues it. onNotification posts the entry through the system
 * NotificationManager and then puts it back in the queue.
 */
package com.lorrenia.starmaker.push.positionmanage

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lorrenia.framework.App

object NotificationPoster : NotificationCacheManager.NotificationListener {
    fun postNotification(id: Int, notification: Notification, priority: Int) {
        // On API 17 and below nothing is queued.
        if (Build.VERSION.SDK_INT > 17) {
            var remoteNotification = notification.clone()
            //映射为本地优先级;
            val notificationCacheModel = NotificationCacheModel(id, remoteNotification, priority = when (priority) {
                4 -> 110
                2 -> 100
                5 -> 95
                1 -> 90
                else -> 1
            })
            NotificationCacheManager.enqueue(notificationCacheModel)
        }
    }


    fun createDeletePendingIntent(context: Context, id: Int): PendingIntent {
        val intent = Intent(context, NotificationDeleteReceiver::class.java)
        intent.putExtra("key_push_id", id)
        // The id doubles as the request code, so each id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        val deletePendingIntent = PendingIntent.getBroadcast(context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return deletePendingIntent
    }

    override fun onNotification(notificationCacheModel: NotificationCacheModel) {
        val app: Application = App.INSTANCE
        val notificationManager = app.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.let {
            // Restamping when restarts a type-2 entry's one-day window, so once re-enqueued it can
            // show again on a later unlock until removeById takes it out.
            notificationCacheModel.notification.`when` = System.currentTimeMillis()
            "Notification:" + notificationCacheModel.toString()
            it.notify(notificationCacheModel.id, notificationCacheModel.notification)
            NotificationCacheManager.enqueue(notificationCacheModel)
        }
    }
}
