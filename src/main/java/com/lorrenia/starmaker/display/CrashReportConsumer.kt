/*
 * Forwards every Throwable it is given to CrashReport as a caught exception.
 */
package com.lorrenia.starmaker.display

import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.functions.Consumer

class CrashReportConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        CrashReport.postCatchedException(t)
    }
}
