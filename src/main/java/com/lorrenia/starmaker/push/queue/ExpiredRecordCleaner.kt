/*
 * Deletes stored push records whose startTime, in seconds, lies more than seven days before now.
 */
package com.lorrenia.starmaker.push.queue

import com.raizlabs.android.dbflow.sql.language.SQLite
import java.util.concurrent.TimeUnit

object ExpiredRecordCleaner : Runnable {

    override fun run() {
        // Example: now = 1,000,000,000 s gives a cutoff of 999,395,200.
        val pastWeek = System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(7)
        SQLite.delete().from(PushRecord::class.java).where(PushRecord_Table.startTime.lessThan(pastWeek)).execute()
    }
}
