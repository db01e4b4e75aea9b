/*
 * Runs app startup as a StateLoader, with each step in its own try block so that a failing step is
 * posted through reportInitError and later steps still run. Crash reporting and Firebase always
 * start, and the databases start when loaded is true or in the uploader process. The crash
 * monitor, downloader, Glide, network receiver, caches, AppsFlyer, notification channels, restart
 * listener and routes run only when loaded is true. In that case doLoad returns early, and
 * notifySuccess comes from initPushService on a new thread, which also subscribes onLoginEvent.
 * Otherwise doLoad calls notifySuccess itself. Foreground and background callbacks log session
 * events.
 */
package com.lorrenia.starmaker.common.state

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.horadrim.android.ftl.R
import com.liulishuo.filedownloader.FileDownloader
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.common.event.AppForegroundChangeEvent
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.log.NetworkMonitor
import com.lorrenia.framework.network.interceptor.CdnSwitchInterceptor
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.state.StateLoader
import com.lorrenia.framework.router.Router
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.ProcessUtils
import com.lorrenia.framework.utils.UrlBuilder
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxCache
import com.lorrenia.glidesdk.network.OkHttpUrlLoader
import com.lorrenia.starmaker.activity.MainActivity
import com.lorrenia.starmaker.activity.SplashActivity
import com.lorrenia.starmaker.common.AppPreferences as CommonPreferences
import com.lorrenia.starmaker.common.crash.CrashReporter
import com.lorrenia.starmaker.common.db.AppDatabase
import com.lorrenia.starmaker.display.ActivityForegroundTracker
import com.lorrenia.starmaker.display.CrashLogWriter
import com.lorrenia.starmaker.display.CrashMonitor
import com.lorrenia.starmaker.display.CrashReportConsumer
import com.lorrenia.starmaker.like2.ConfigManager
import com.lorrenia.starmaker.like2.MigrationRunner
import com.lorrenia.starmaker.like2.RingtoneHelper
import com.lorrenia.starmaker.push.ContextHolder
import com.lorrenia.starmaker.push.FcmTopicThread
import com.lorrenia.starmaker.push.PushCacheManager
import com.lorrenia.starmaker.push.PushRegistrar
import com.lorrenia.starmaker.push.queue.RecordConstants
import com.lorrenia.starmaker.reward.RewardManager
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserRouteHandler
import com.lorrenia.starmaker.user.guide.NuxGuideFriendsActivity
import com.lorrenia.starmaker.user.guide.NuxLanguageActivity
import com.lorrenia.starmaker.user.login.LoginPageActivity
import com.lorrenia.starmaker.user.model.LoginEvent
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class ApplicationLoader : StateLoader(), ActivityForegroundTracker.ForegroundListener {

    override fun getStateId(): Int {
        return 0
    }

    /**
     * Crash reporting is set up first, before any later step can call reportInitError.
     */
    override fun doLoad() {
        // 最高优先级初始化 crash 上报
        CrashReporter.initCrashReport()

        // 初始化 firebase
        try {
            FirebaseApp.initializeApp(context)
            FirebaseAnalytics.getInstance(context)
        } catch (t1: Throwable) {
            // A Firebase failure is only reported, and startup goes on.
            reportInitError("firebase init", t1)
        }

        // 初始化 自动处理崩溃 (app)
        if (loaded) {
            try {
                // The new CrashMonitor keeps the current default handler inside a CrashLogWriter
                // as its crashHandler, then becomes the process-wide default uncaught exception
                // handler.
                val autoCleanUpExHandler = CrashMonitor()
                val versionName = DeviceUtils3.getVersionName()
                // 不重复初始化
                try {
                    val defaultExHandler = Thread.getDefaultUncaughtExceptionHandler()
                    if (defaultExHandler !== autoCleanUpExHandler) {
                        autoCleanUpExHandler.crashHandler = CrashLogWriter(defaultExHandler)
                        CrashLogWriter.setVersionName(versionName)
                        Thread.setDefaultUncaughtExceptionHandler(autoCleanUpExHandler)
                    }
                } catch (ignored: Exception) {
                }
                // Crash records saved as JSON under sequence_crash replace whatever recentCrashes
                // held; an empty string leaves the list untouched.
                val sequenceCrashContent = CommonPreferences.getInstance().getString("sequence_crash", "")
                if (!TextUtils.isEmpty(sequenceCrashContent)) autoCleanUpExHandler.recentCrashes.apply {
                    clear()
                    addAll(JsonUtils.fromJsonToList(sequenceCrashContent, CrashMonitor.CrashRecord::class.java))
                }
            } catch (t: Throwable) {
                reportInitError("auto clean crash init", t)
            }
        }

        try {
            // Sets up the DBFlow databases named app and notification. An uploader process with
            // loaded false gets these databases but none of the setup below.
            if (loaded || ProcessUtils.isCurrentProcess("uploader")) {
                val config = FlowConfig.Builder(context)
                        .addDatabaseConfig(DatabaseConfig.builder(AppDatabase::class.java).databaseName("app").build())
                        .addDatabaseConfig(DatabaseConfig.builder(RecordConstants::class.java).databaseName("notification").build())
                        .build()
                FlowManager.init(config)
            }
        } catch (t: Throwable) {
            reportInitError("uploader init", t)
        }

        // 设置 File downloader
        if (loaded) {
            try {
                // The cast fails if context is not an Application; that failure is caught and
                // reported like any other.
                FileDownloader.setup(context as Application)
            } catch (t: Throwable) {
                reportInitError("file downloader setup", t)
            }
        }
        // 配置 glide 的网络请求库
        if (loaded) {
            // Glide fetches GlideUrl models through this client, so every image request passes
            // CdnSwitchInterceptor and has 20-second connect, read and write timeouts.
            val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(CdnSwitchInterceptor())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build()
            Glide.get(App.INSTANCE).registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.OkHttpLoaderFactory(okHttpClient))
            try {
                val networkMonitor = NetworkMonitor.getInstance(context)
                // 获取 context 如果失败就抛出异常
                if (networkMonitor.context == null) {
                    throw NullPointerException("context is null !")
                }
                networkMonitor.refreshNetworkType()
                // An existing receiver is unregistered and then registered again, so running this
                // twice does not leave two registrations of the same receiver.
                if (networkMonitor.receiver == null)
                    networkMonitor.receiver = networkMonitor.NetworkReceiver()
                else
                    networkMonitor.context.unregisterReceiver(networkMonitor.receiver)
                // The receiver gets connectivity changes, power-connected events and user-present
                // events.
                val filter = IntentFilter()
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                filter.addAction(Intent.ACTION_POWER_CONNECTED)
                filter.addAction(Intent.ACTION_USER_PRESENT)
                networkMonitor.context.registerReceiver(networkMonitor.receiver, filter)
                Analytics.trackAppCreate()
                Analytics.init()
            } catch (t: Throwable) {
                reportInitError("init log", t)
            }

            try {
                var anonymousId = UserHelper.userId
                // An empty user id falls back to the literal anonymousId.
                if (TextUtils.isEmpty(anonymousId)) anonymousId = "anonymousId"
                DiskCache.getInstance().init(context, anonymousId)
                // RxCache is given the same DiskCache instance, so it has to come after
                // DiskCache.init.
                RxCache.getInstance().init(context.applicationContext, DiskCache.getInstance(), GsonUtils.getGson())
            } catch (t: Throwable) {
                reportInitError("init cache", t)
            }

            try {
                // Errors RxJava cannot deliver go to CrashReportConsumer; if setting the handler
                // fails, nothing is reported.
                RxJavaPlugins.setErrorHandler(CrashReportConsumer())
            } catch (t: Throwable) {
                // 不上传
            }


            try {
                // Stores the system default locale, then applies the current locale to the
                // context.
                CommonPreferences.getInstance().locale = Locale.getDefault()
                DeviceUtils3.applyCurrentLocale(context)

                // Drops any earlier conversion listener before init registers this one.
                AppsFlyerLib.getInstance().unregisterConversionListener()
                AppsFlyerLib.getInstance().init(AndroidUtils.getString2(R.string.bn), object : AppsFlyerConversionListener {
                    // Scans the keys case-insensitively. For example, is_first_launch "true" with
                    // media_source present and af_dp set makes isFirstLaunch, isDeferredDeeplink
                    // and deepLinkVal all set, so both tracking calls below run. A missing or
                    // non-"true" is_first_launch value parses to false, and then nothing is
                    // tracked.
                    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>) {
                        try {
                            var isFirstLaunch = false
                            var isDeferredDeeplink = false
                            var deepLinkVal: String? = null
                            for (attrName in conversionData.keys) {
                                if ("is_first_launch".equals(attrName, ignoreCase = true)) {
                                    isFirstLaunch = java.lang.Boolean.parseBoolean(conversionData[attrName]?.toString())
                                } else if ("af_dp".equals(attrName, ignoreCase = true)) {
                                    deepLinkVal = conversionData[attrName]?.toString()
                                } else if ("af_status".equals(attrName, ignoreCase = true) || "media_source".equals(attrName, ignoreCase = true) || "campaign".equals(attrName, ignoreCase = true)) {
                                    isDeferredDeeplink = true
                                }
                            }
                            if (isFirstLaunch && isDeferredDeeplink) {
                                // Every value is sent as a string, and null values become "".
                                Analytics.trackAppsFlyerInstall(conversionData.mapValues { (it.value as Any?)?.toString() ?: "" })
                            }
                            if (isFirstLaunch && deepLinkVal != null) {
                                Analytics.trackDeferDeeplink("appsflyer", deepLinkVal, false)
                                // 根据深度链接设置语言
                                val contentLanguage = UrlBuilder.parseContentLanguage(deepLinkVal)
                                if (!contentLanguage.isNullOrEmpty()) {
                                    AppPreferences.preferContentLanguage = contentLanguage
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onAppOpenAttribution(map: MutableMap<String, String>) {
                    }

                    override fun onConversionDataFail(error: String) {
                    }

                    override fun onAttributionFailure(error: String) {
                    }
                }, context)


                // The customer user id is set to the device id before start.
                AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils3.getDeviceId())

                AppsFlyerLib.getInstance().start(context as Application)
            } catch (t: Throwable) {
                reportInitError("init a lot 1", t)
            }

            // Glide keeps its request on views under R.id.glide_tag.
            com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag)
            try {
                // Android 8.0 起需要通知渠道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creates channels with string ids 1, 2, 3, 5, 7 and 8, and deletes ids 4 and
                    // 6 on every run. Chat, push and message show badges and lights; normal,
                    // player and the bar channel do not.
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val chatChannel = NotificationChannel("2", "Chat", NotificationManager.IMPORTANCE_HIGH)
                    chatChannel.description = "chat notice"
                    chatChannel.enableLights(true)
                    chatChannel.lightColor = Color.GREEN
                    chatChannel.setShowBadge(true)
                    manager.createNotificationChannel(chatChannel)
                    val normalChannel = NotificationChannel("1", "Normal", NotificationManager.IMPORTANCE_LOW)
                    normalChannel.description = "normal notice"
                    normalChannel.enableLights(false)
                    normalChannel.setShowBadge(false)
                    manager.createNotificationChannel(normalChannel)
                    val playerChannel = NotificationChannel("3", "Player", NotificationManager.IMPORTANCE_LOW)
                    playerChannel.enableLights(false)
                    playerChannel.setShowBadge(false)
                    playerChannel.description = "player notice"
                    manager.createNotificationChannel(playerChannel)
                    manager.deleteNotificationChannel("4")
                    val pushChannel = NotificationChannel("8", "push", NotificationManager.IMPORTANCE_HIGH)
                    pushChannel.enableLights(true)
                    // The push channel plays the sound from RingtoneHelper with the default
                    // notification audio attributes.
                    pushChannel.setSound(RingtoneHelper.getDefaultNotificationUri(), Notification.AUDIO_ATTRIBUTES_DEFAULT)
                    pushChannel.setShowBadge(true)
                    pushChannel.description = "push notice"
                    manager.createNotificationChannel(pushChannel)
                    val messageChannel = NotificationChannel("5", "message", NotificationManager.IMPORTANCE_DEFAULT)
                    messageChannel.enableLights(true)
                    messageChannel.lightColor = Color.GREEN
                    messageChannel.setShowBadge(true)
                    messageChannel.description = "message notice"
                    manager.createNotificationChannel(messageChannel)
                    manager.deleteNotificationChannel("6")
                    val barChannel = NotificationChannel("7", "notification_bar", NotificationManager.IMPORTANCE_DEFAULT)
                    // The bar channel is hidden on the lock screen, and it has no lights and no
                    // vibration.
                    barChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                    barChannel.enableLights(false)
                    barChannel.enableVibration(false)
                    barChannel.description = context.getString(R.string.k9)
                    manager.createNotificationChannel(barChannel)
                }
            } catch (t: Throwable) {
                reportInitError("init notification channel", t)
            }

            try {
                // This loader is added to the tracker's listeners, so onForeground and
                // onBackground get called.
                ActivityForegroundTracker.install(context as Application).listeners.add(this)
                // Migrations run on every loaded start, and then the start counter goes up by one.
                MigrationRunner().runMigrations()
                AppPreferences.startAppCount = AppPreferences.startAppCount + 1
                val versionCode = DeviceUtils3.getAppVersionCode()
                // For example, a stored 120 and a current 121 store 121 and reset the FCM
                // timestamp; on the next start both are 121, so nothing happens.
                if (versionCode != AppPreferences.appVersionCode) {
                    AppPreferences.appVersionCode = versionCode
                    // 版本变化时重置 fcm 时间戳
                    PushRegistrar.resetFcmTimestamp()
                }
                // Both callbacks use the same rule: when a finishing or back-pressed activity is
                // the task root and is not in the exempt list, a new entry activity is started so
                // the app does not leave the task empty.
                BasePageActivity.addActivityListener(object : BasePageActivity.ActivityListener {
                    override fun onActivityFinish(activity: BasePageActivity) {
                        // Main, friend guide, login and language guide activities never trigger a
                        // restart; names are compared case-insensitively.
                        val actives = arrayOf(MainActivity::class.java.name, NuxGuideFriendsActivity::class.java.name, LoginPageActivity::class.java.name, NuxLanguageActivity::class.java.name)
                        try {
                            val clsName = activity.javaClass.name
                            // 不在列表中的页面作为任务栈根页面退出时才重启
                            var needRestart = true
                            for (actName in actives) {
                                if (clsName.equals(actName, ignoreCase = true)) {
                                    needRestart = false
                                    break
                                }
                            }
                            // For example, a page that is the only activity in its task finishes:
                            // a logged-in user gets MainActivity, and anyone else gets
                            // SplashActivity.
                            if (needRestart && activity.isTaskRoot) {
                                val intent = Intent()
                                // Not logged in goes to SplashActivity, logged in goes to
                                // MainActivity.
                                if (!UserHelper.isLoggedIn) {
                                    intent.setClass(activity, SplashActivity::class.java)
                                } else {
                                    intent.setClass(activity, MainActivity::class.java)
                                }
                                activity.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // The back-press path repeats the finish check, so leaving a root page by back
                    // also opens the entry activity.
                    override fun onActivityBackPressed(activity: BasePageActivity) {
                        val actives = arrayOf(MainActivity::class.java.name, NuxGuideFriendsActivity::class.java.name, LoginPageActivity::class.java.name, NuxLanguageActivity::class.java.name)
                        try {
                            val clsName = activity.javaClass.name
                            var needRestart = true
                            for (actName in actives) {
                                if (clsName.equals(actName, ignoreCase = true)) {
                                    needRestart = false
                                    break
                                }
                            }
                            if (needRestart && activity.isTaskRoot) {
                                val intent = Intent()
                                if (!UserHelper.isLoggedIn) {
                                    intent.setClass(activity, SplashActivity::class.java)
                                } else {
                                    intent.setClass(activity, MainActivity::class.java)
                                }
                                activity.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
            } catch (t: Throwable) {
                reportInitError("init a lot 2", t)
            }

            try {
                // Registers the app and user route handlers with Router.
                Router.register(AppRouteHandler())
                Router.register(UserRouteHandler())
            } catch (t: Throwable) {
                reportInitError("init module", t)
            }

            // Push setup moves off the calling thread. Returning here skips the notifySuccess
            // below, which initPushService calls when it finishes.
            Schedulers.newThread().scheduleDirect(Runnable { this.initPushService() })
            return
        }

        // Reached only when loaded is false, so the state succeeds as soon as the early steps are
        // done.
        notifySuccess()
    }

    /**
     * Runs on a new thread. notifySuccess comes after the try block, so the state reports success
     * even when this setup throws; that failure is posted with the tag init a lot 3.
     */
    private fun initPushService() {
        try {
            CommonPreferences.initDirectories()
            val context = ContextHolder(context)
            val errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.context)
            // With Play services available, FcmTopicThread runs on the io scheduler. Otherwise a
            // failed gcm_token register event is logged with an empty token.
            if (errorCode == ConnectionResult.SUCCESS) {
                Schedulers.io().scheduleDirect(FcmTopicThread())
            } else {
                val map = HashMap<String, Any>()
                map["result"] = "failed"
                map["gcm_token"] = ""
                Analytics.trackRegister("push", "gcm_token", map)
            }
            // From here on, every LoginEvent from UserHelper runs onLoginEvent.
            UserHelper.observeLoginEvent().subscribe { this.onLoginEvent(it) }

        } catch (t: Throwable) {
            CrashReport.postCatchedException(ApplicationInitException("init a lot 3", t))
        }

        notifySuccess()
    }


    /**
     * Logs session_start with the given timestamp, total memory, core count and max CPU frequency.
     * It then calls Analytics.init again and posts a foreground event on RxBus.
     */
    override fun onForeground(timestamp: Long) {
        val map = HashMap<String, Any>()
        map["start_timestamp"] = timestamp
        map["mem"] = DeviceUtils3.getTotalMemory()
        map["cores"] = DeviceUtils3.getCpuCoreCount()
        map["tfreq"] = DeviceUtils3.getCpuMaxFreq()
        Analytics.sendEvent(null, "session_start", null, null, map)
        Analytics.init()
        RxBus.getInstance().post(AppForegroundChangeEvent(true))
    }

    override fun onBackground(startTimestamp: Long, pauseTimestamp: Long) {
        val map = HashMap<String, Any>()
        map["start_timestamp"] = startTimestamp
        map["end_timestamp"] = pauseTimestamp
        // Duration is pause minus start in the callers' units; for example, start 1000 and pause
        // 61000 give 60000.
        map["duration"] = pauseTimestamp - startTimestamp
        Analytics.sendEvent(null, "session_end", null, null, map)
        Analytics.init()
        // Posts AppForegroundChangeEvent(false) so RxBus subscribers learn the app went to the
        // background.
        RxBus.getInstance().post(AppForegroundChangeEvent(false))
    }

    /**
     * Runs on every login event. It resets and re-registers the FCM token, fetches the content
     * config, reloads push show-times only while logged in, re-registers the device only when
     * miPushToken is non-empty, and then tells RewardManager.
     */
    private fun onLoginEvent(event: LoginEvent) {
        // 重置 fcm 时间戳并重新注册 token
        PushRegistrar.resetFcmTimestamp()
        PushRegistrar.registerFcmToken()
        // 登录时进行一次配置获取
        ConfigManager.fetchContentConfig()
        // The show-times cache is reloaded only when the user is logged in after the event.
        if (UserHelper.isLoggedIn) {
            PushCacheManager.loadShowTimesCache()
        }
        // 已有推送 token 时重新注册设备
        if (!TextUtils.isEmpty(AppPreferences.miPushToken)) {
            PushRegistrar.resetDeviceTimestamp()
            PushRegistrar.registerDevice()
        }
        RewardManager.onLoginChanged()
    }

    companion object {

        @JvmStatic
        private fun reportInitError(tag: String, t: Throwable) {
            CrashReport.postCatchedException(ApplicationInitException(tag, t))
        }
    }

    /**
     * Carries only the step tag and the original cause; it is used only for caught reports and is
     * never thrown.
     */
    private class ApplicationInitException(detailMessage: String?, cause: Throwable?) : Exception(detailMessage, cause)
}
