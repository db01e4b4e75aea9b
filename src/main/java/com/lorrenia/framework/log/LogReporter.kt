/*
 * Forwards log recording and log upload as router calls to the "app" module's /log paths; the
 * asynchronous upload posts the same call to the Android main thread.
 */
package com.lorrenia.framework.log

import com.lorrenia.framework.router.Router

object LogReporter {

    fun recordLog(category: String?, action: String?, lable: String?, value: String?, params: Map<String, Any?>?) {
        Router.open("app", "/log/recordLog", category, action, lable, value, params)
    }

    fun uploadLogsAsync() {
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            uploadLogs()

        })
    }

    fun uploadLogs() {
        Router.open("app", "/log/uploadLog")
    }
}
