/*
 * Stores one push message as a DBFlow table row, keeping selected PushMessage fields as columns
 * and the full JSON in message. The notification property rebuilds the PushMessage from that JSON.
 * insert writes no row for alarm records, and compareTo orders records by priority and then
 * startTime.
 */
package com.lorrenia.starmaker.push.queue

import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import com.lorrenia.common.push.PushMessage
import com.lorrenia.framework.utils.GsonUtils

/**
 *  推送记录，按优先级和时间排序
 */
@Table(database = RecordConstants::class)
class PushRecord() : BaseModel(), Comparable<PushRecord> {

    var uniqueId: String = ""

    var content: String? = null

    var type: String? = null

    var imageUrl: String? = null

    var jumpUrl: String? = null

    var startTime: Long? = null

    var endTime: Long? = null

    var priority: Int? = null

    /**
     * 0 until the record is marked shown, which sets RecordConstants.STATE_SHOWED.
     */
    var state: Int = 0

    var groupKey: String? = null

    var message: String? = null

    private var cachedNotification: PushMessage? = null

    /**
     * The caller supplies the JSON text; it is stored as is and parsed again by notification.
     */
    constructor(notification: PushMessage, message: String) : this() {
        this.message = message
        uniqueId = notification.uniqueId
        content = notification.targetUserId
        type = notification.pushType
        startTime = notification.validBegin
        endTime = notification.validEnd
        priority = notification.priority
        imageUrl = notification.triggerType
        jumpUrl = notification.triggerSubType
    }

    val notification: PushMessage?
        get() {
        cachedNotification?.let {
            return it
        }
        return if (message != null) {
            GsonUtils.getGson().fromJson(message, PushMessage::class.java)
        } else {
            null
        }
    }

    override fun insert(): Long {
        // Example: type "ALARM" returns 0 and writes no row, while a null type is inserted.
        if ("alarm".equals(type, ignoreCase = true)) {
            return 0
        }
        return super.insert()
    }

    /**
     * startTime is compared in seconds. A null startTime counts as 0, so such a record is never
     * valid.
     */
    fun isValid(): Boolean {
        return (startTime ?: 0) > System.currentTimeMillis() / 1000
    }

    /**
     * Higher priority sorts later. On equal priority, the later startTime sorts first. A null in
     * either field counts as 0.
     */
    override fun compareTo(other: PushRecord): Int {
        if ((priority ?: 0) > (other.priority ?: 0)) {
            return 1
        }
        if ((priority ?: 0) < (other.priority ?: 0)) {
            return -1
        }

        // Example: with equal priority and startTimes 200 and 100, the 200 record returns -1 and
        // sorts first.
        if ((startTime ?: 0) > (other.startTime ?: 0)) {
            return -1
        }

        if ((startTime ?: 0) < (other.startTime ?: 0)) {
            return 1
        }

        return 0
    }

    companion object {
    }
}
