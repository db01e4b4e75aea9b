/*
 * Pairs an Android Notification with an id, a business type and a local priority, ordered so the
 * queue head holds the highest-priority, newest entry.
 */
package com.lorrenia.starmaker.push.positionmanage

import android.app.Notification

data class NotificationCacheModel(
        var id: Int,
        var notification: Notification,
        var businessType: Int = 2,
        var priority: Int) : Comparable<NotificationCacheModel> {

    /**
     * Example: priorities 110 and 90 give -1 for the 110 entry, so it comes first. Change priority
     * or when only while the entry is out of the queue.
     */
    override fun compareTo(other: NotificationCacheModel): Int {
        if (priority < other.priority) {
            return 1
        } else if (priority == other.priority) {
            if (notification.`when` > other.notification.`when`) {
                return -1
            } else if (notification.`when` == other.notification.`when`) {
                return 0
            } else {
                return 1
            }
        } else {
            return -1
        }
    }

    companion object {
    }
}
