/*
 * Derives a per-type bucket key for push records and compares two timestamps by calendar day.
 */
package com.lorrenia.starmaker.push

import com.lorrenia.starmaker.push.queue.PushRecord
import java.util.Calendar
import java.util.Date

object PushTimeUtils {

    fun buildPushKey(bean: PushRecord): String {
        //按类型与优先级建立key
        val pushKey = bean.type
        // Only priority 0 gets its own bucket. Type 3 with priority 0 gives "3_0", and with
        // priority 2 gives "3_other".
        val pushKey1 = if (bean.priority == 0) "_0" else "_other"
        return pushKey.toString() + pushKey1
    }

    /**
     * 判断两个时间戳是不是同一天
     * @param ms1
     * @param ms2
     * @return 是否同一天
     */
    fun isSameDay(ms1: Long, ms2: Long): Boolean {
        // Calendar.getInstance uses the default time zone, so day boundaries are local ones.
        val cal1 = Calendar.getInstance()
        cal1.time = Date(ms1)
        val cal2 = Calendar.getInstance()
        cal2.time = Date(ms2)
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }
}
