/*
 * Sets up Bugly crash reporting for the app. A user strategy limits uploads to the main process
 * and attaches the current top page and source to each crash. initCrashReport enables debug mode
 * from the flavor config or a preference, and identifies the user by the logged-in ID or else the
 * device ID. It adds language, country and debug details as user data, then subscribes to login
 * events so that later logins replace the reported user ID.
 */
package com.lorrenia.starmaker.common.crash

import android.text.TextUtils
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ProcessUtils
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.LoginEvent
import io.reactivex.functions.Consumer as d

object CrashReporter {

    fun initCrashReport() {
        val strategy = CrashReport.UserStrategy(App.INSTANCE).apply {
            // 只在主进程中上传日志
            setUploadProcess(ProcessUtils.isMainProcess(App.INSTANCE))
            // 自定义上报策略回调
            setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
                // On each crash, the top page name and source are read, with null turned into "".
                // They are written to the Bugly log through trackPage and returned as extra
                // key-value data for the report.
                override fun onCrashHandleStart(crashType: Int,
                                                errorType: String?,
                                                errorMessage: String?,
                                                errorStack: String?): MutableMap<String, String> {
                    val page = StateManager.getInstance().topPageName ?: ""
                    val source = StateManager.getInstance().topPageSource ?: ""
                    trackPage(page, source)
                    val r = androidx.collection.ArrayMap<String, String>()
                    r["page"] = page
                    r["source"] = source
                    return r
                }
            })
            setAppVersion("7.5.6_${DeviceUtils3.getBuildNumber()}")
            setAppPackageName("com.horadrim.android.ftl")
        }

        // Debug mode is on when either the flavor config is initialized or the buglyDebug
        // preference is set; the same test marks a development device below.
        CrashReport.initCrashReport(App.INSTANCE, "YOUR_BUGLY_APP_ID",
                AppFlavorConfig.isInitialized || AppPreferences.buglyDebug
                , strategy)

        // TextUtils.isEmpty treats null and "" alike, so both fall back to the device ID.
        with(UserHelper.userId) {
            if (!TextUtils.isEmpty(this)) {
                CrashReport.setUserId(this)
            } else {
                CrashReport.setUserId(DeviceUtils3.getDeviceId())
            }
        }

        CrashReport.setIsDevelopmentDevice(App.INSTANCE, AppFlavorConfig.isInitialized || AppPreferences.buglyDebug)
        CrashReport.putUserData(App.INSTANCE, "language", AppUtils.getLocaleTag())
        CrashReport.putUserData(App.INSTANCE, "country", AppUtils.getCountryCode())
        CrashReport.putUserData(App.INSTANCE, "debug", "${AppFlavorConfig.isInitialized}")
        CrashReport.putUserData(App.INSTANCE, "commitId", "6c2cf8e")
        // Any exception while reading the package code path is swallowed, so the rest of the setup
        // still runs.
        try {
            CrashReport.putUserData(App.INSTANCE, "packageCodePath", App.INSTANCE.packageCodePath)
        } catch (e: Exception) {
        }

        // Each later login event replaces the user ID set above.
        UserHelper.observeLoginEvent()
                .subscribe(CrashUserSubscriber)
    }

    fun setUserId(userId: String) {
        CrashReport.setUserId(userId)
    }

    fun trackPage(page: String, source: String) {
        BuglyLog.d("CrashReporter", "trackPage(page=$page source=$source)")
    }

    private object CrashUserSubscriber : d<Any> {
        override fun accept(event: Any) {
            val event = event as LoginEvent
            setUserId(event.userID)
        }

    }
}
