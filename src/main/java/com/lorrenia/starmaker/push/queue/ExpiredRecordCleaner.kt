package com.lorrenia.starmaker.push.queue

import com.raizlabs.android.dbflow.e.a.p
import java.util.concurrent.TimeUnit

object ExpiredRecordCleaner : Runnable {

    override fun run() {
        // Cutoff in seconds, seven days back: now minus 604800.
        val pastWeek = System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(7)
        p.a().a(PushRecord::class.java).a(NotificationQueueAdapter.startTimeProperty.b(pastWeek)).g()
    }
}
