/*
 * Runs the launch screen and decides where the app goes next. onCreate either finishes at once (a
 * second launcher instance, or a logged-in user whose launch intent can be routed directly) or
 * builds the splash, fetches remote config, starts the loader and sets runLoginFlow as the
 * SplashTracker callback. The tracker is built over the keys "splash_show" and "splash_load": the
 * ad countdown, the skip or ad tap, or a short delay when there is no ad releases the first, and
 * the loader result releases the second. A forced-upgrade check can also hold an extra
 * "synchronouslyConfig" lock. runLoginFlow and the ad-tap callback share subscribeLoginCheck, and
 * their disposables are kept so onDestroy can cancel them.
 */
package com.lorrenia.starmaker.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.analytics.FirebaseAnalytics
import com.horadrim.android.ftl.R
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.common.view.DialogHelper
import com.lorrenia.framework.App
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.log.LaunchTracker
import com.lorrenia.framework.network.NetworkConfig
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.LoadCallback
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.StringHelper
import com.lorrenia.framework.utils.StringLists
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.performance.WatchFrameLayout
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.network.ImageUrlResizer
import com.lorrenia.starmaker.OnClearFromRecentService
import com.lorrenia.starmaker.analytics.ConversionReporter
import com.lorrenia.starmaker.api.ApiCallback
import com.lorrenia.starmaker.common.AppPreferences
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.common.SessionManager
import com.lorrenia.starmaker.common.push.PushIntentHandler
import com.lorrenia.starmaker.config.AppConfigBean
import com.lorrenia.starmaker.config2.AppConfigManager
import com.lorrenia.starmaker.display.IntentNavigator
import com.lorrenia.starmaker.display.gate.UnlockGate
import com.lorrenia.starmaker.push.PushCacheManager
import com.lorrenia.starmaker.like2.ConfigManager
import com.lorrenia.starmaker.user.UserHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Companion helpers receive the activity as an argument and reach into its private fields, so
 * state changes made there touch the same instance that the lifecycle methods read.
 */
class SplashActivity : AppCompatActivity() {
    /**
     * Seconds left on the ad. It starts at showTime + 1 because the handler decrements before it
     * shows the value. For showTime 3 it shows 3s, 2s, 1s and 0s, and it unlocks on the next tick,
     * when the value reaches -1.
     */
    private var countdown: Int = 0
    private var deepLink: String? = null
    /**
     * Set only by the skip tap. Once set, neither the countdown's end nor the no-ad delay unlocks
     * "splash_show" again.
     */
    private var splashFinished: Boolean = false
    /**
     * Set when the login check fails for lack of network. onResume retries the flow only if the
     * activity has also been stopped since then.
     */
    private var loginPending: Boolean = false
    private var wasStopped: Boolean = false
    private var destroyed: Boolean = false
    /**
     * Null when onCreate returns early, so every use goes through a safe call.
     */
    private var tracker: SplashTracker? = null

    private var disposables: CompositeDisposable? = null

    /**
     * Action of the cached launch ad. While it is empty, tapping the ad image does nothing.
     */
    private var targetUrl = ""
    private val watchFrameLayout: WatchFrameLayout by bindView(R.id.of)
    private val launchImageView: ImageView by bindView(R.id.iv)
    private val timingText: TextView by bindView(R.id.jn)
    private val timingView: View by bindView(R.id.kb)

    private val loadingView = DialogHelper(this)
    private val startupGuard = PushIntentHandler()
    private val countdownHandler = CountdownHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        val startTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        // A launcher MAIN intent reaching a non-root instance means the app's task already exists.
        // Finishing here brings that task back instead of running the splash a second time.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }

        val stateManager = StateManager.getInstance()
        // handleLaunchIntent is evaluated only when StateManager is in its initial state. It
        // finishes the activity and returns true when it routes the intent, and in that case no
        // splash UI is built at all.
        if (!stateManager.isInitialState || !handleLaunchIntent()) {
            setContentView(R.layout.ah)
            tracker = SplashTracker()
            launchImageView.setOnClickListener { showSplashAd(this@SplashActivity) }
            timingView.setOnClickListener { onCountdownFinished(this@SplashActivity) }

            // When a forced upgrade may be pending, the extra lock keeps the tracker closed until
            // the config has been fetched and checked.
            if (com.lorrenia.framework.prefs.AppPreferences.checkUpgradeForceable) {
                // Block the splash until the config has been fetched
                tracker?.lock("synchronouslyConfig")
                ConfigManager.fetchAppConfig(object : ApiCallback<AppConfigBean>() {
                    override fun handleSuccess(configBean: AppConfigBean) {
                        com.lorrenia.framework.prefs.AppPreferences.tabStatus = configBean.tabStatus
                        com.lorrenia.framework.prefs.AppPreferences.checkUpgradeForceable = false
                        applyConfig(configBean)
                        // If checkForUpdate reports an update, the lock stays held, so the splash
                        // never moves past the update flow.
                        val updated = AppConfigManager.checkForUpdate(this@SplashActivity, false)
                        if (!updated) {
                            tracker?.unlock("synchronouslyConfig")
                        }
                    }

                    // A failed fetch releases the lock so that startup is not blocked. The force
                    // flag stays set, so the next launch blocks again.
                    override fun handleError(errorMsg: String) {
                        tracker?.unlock("synchronouslyConfig")
                    }
                })
            } else {
                // In the normal case the config is applied whenever it arrives and does not hold
                // the splash. Errors are ignored.
                ConfigManager.fetchAppConfig(object : ApiCallback<AppConfigBean>() {
                    override fun handleSuccess(configBean: AppConfigBean) {
                        applyConfig(configBean)
                    }

                    override fun handleError(errorMsg: String) {

                    }
                })
            }

            if (UserHelper.isLoggedIn) {
                ConfigManager.fetchContentConfig()
                PushCacheManager.loadShowTimesCache()
            }

            // This is the default action for when the gate opens. A tap on the ad replaces it in
            // showSplashAd.
            tracker?.setCallback {
                runLoginFlow()
            }

            // The launch ad comes from values cached in preferences by an earlier run, not from
            // the config being fetched now.
            val launchImageConfig = AppConfigBean.LaunchImageConfig()
            launchImageConfig.mediaUrl = AppPreferences.getInstance().getString("ad_mediaurl", "")
            launchImageConfig.mediaType = AppPreferences.getInstance().getInt("ad_mediatype")
            launchImageConfig.module = AppPreferences.getInstance().getString("ad_module", "")
            launchImageConfig.action = AppPreferences.getInstance().getString("ad_action", "")
            launchImageConfig.showTime = AppPreferences.getInstance().getInt("ad_showtime")
            // The ad is skipped when the launch carries a URL the router supports, so deep links
            // are not delayed by it. Only image ads (type 1) are shown; other media take the
            // no-ad path, since nothing else would release splash_show.
            if (launchImageConfig.hasMedia() && launchImageConfig.mediaType == 1 && !UrlRouter.isSchemeSupported(intent.data)) {
                if (launchImageConfig.mediaType == 1) {
                    timingView.visibility = View.VISIBLE
                    launchImageView.visibility = View.VISIBLE
                    countdown = launchImageConfig.showTime + 1
                    targetUrl = launchImageConfig.action
                    val mediaUrl = launchImageConfig.mediaUrl
                    // When the activity is already destroyed, the image is only preloaded into the
                    // disk cache through the application context. Otherwise it is bound to the
                    // view, and a show event records the ad's action.
                    if (destroyed) {
                        GlideSdk.withContext(App.INSTANCE).load(
                                ImageUrlResizer.resizeUrl(mediaUrl, 720))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.LOW)
                                .preload()
                    } else {
                        GlideSdk.withContext(this).load(
                                ImageUrlResizer.resizeUrl(mediaUrl, 720))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(null as Drawable?)
                                .priority(Priority.LOW)
                                .into(launchImageView)
                        val action = launchImageConfig.action
                        val params = ArrayMap<String, Any>(1)
                        params["action"] = action
                        Analytics.trackShow("splash", null, null, params)
                    }
                    // With a delay of 0 the first tick runs on the next loop pass. That tick shows
                    // the first value and schedules the remaining one-second ticks.
                    countdownHandler.sendEmptyMessageDelayed(0, 0)
                }
            } else {
                // Without an ad, "splash_show" is released after 100 ms, unless the activity has
                // become unavailable or the skip tap has already released it.
                watchFrameLayout.postDelayed({
                    if (!ActivityUtils.isActivityUnavailable(this@SplashActivity) && !splashFinished) {
                        tracker?.unlock("splash_show")
                    }
                }, 100)
            }

            // Both outcomes release "splash_load", so a loader failure still lets the splash
            // continue.
            StateManager.getInstance().runLoader(1, object : LoadCallback {
                override fun onSuccess() {
                    tracker?.unlock("splash_load")
                }

                override fun onError(e: Throwable) {
                    tracker?.unlock("splash_load")
                }
            })

            // Startup timing is recorded on draw. A foreground state counts as a cold boot
            // measured from StateManager's start time. Otherwise it counts as a hot boot measured
            // from this onCreate. markBackground then clears the state, so a later draw reports as
            // a hot boot.
            watchFrameLayout.setOnDispatchDrawListener {
                val now = System.currentTimeMillis()
                val startTime1 = StateManager.getInstance().startTime
                val duration = now - startTime1
                if (StateManager.getInstance().isForeground) {
                    LaunchTracker.trackColdBoot(duration)
                } else {
                    LaunchTracker.trackHotBoot(now - startTime)
                }
                StateManager.getInstance().markBackground()
            }

            // A failure to start the service is sent to crash reporting instead of crashing the
            // splash.
            try {
                startService(Intent(baseContext, OnClearFromRecentService::class.java))
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * Returns true only after finish() has been called. It routes only when
     * UserHelper.isLoggedIn is true, trying in order the stored deepLink, the intent data, the
     * notification intent and then the push.
     */
    private fun handleLaunchIntent(): Boolean {
        if (!UserHelper.isLoggedIn) {
            return false
        }
        if (!TextUtils.isEmpty(deepLink)) {
            if (UrlRouter.openInApp(this@SplashActivity, deepLink)) {
                Analytics.sendEvent(null,
                        "load", deepLink, "firstBootDeepLink", null)
                finish()
                return true
            }
        }
        // parseDeepLink also logs a launch event to Firebase whenever the intent has data, even if
        // the routing below then fails.
        val schemeUrl = parseDeepLink(intent.data)
        if (schemeUrl != null && UrlRouter.handleUrl(this@SplashActivity, schemeUrl)) {
            // The flag lives in the companion object, so it stays set for the rest of the process,
            // across activity instances.
            deepLinkHandled = true
            Analytics.sendEvent(null,
                    "load", intent.data!!.toString(), "deeplink", null)
            finish()
            return true
        }
        // Notification intents are tried before the push route, and the first handler that accepts
        // the launch wins.
        if (startupGuard.handleNotificationIntent(this)) {
            finish()
            return true
        }
        if (PushIntentHandler.openSmPush(this@SplashActivity)) {
            finish()
            return true
        }
        return false
    }

    /**
     * The composite is created on demand. After onDestroy disposes and nulls it, a later add
     * creates a fresh composite.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }

    /**
     * If super.onResume throws, the framework's mCalled flag is set by reflection. Activity checks
     * that flag after onResume, so without it the missing super call would raise a second error.
     */
    override fun onResume() {
        try {
            super.onResume()
        } catch (e: Exception) {
            try {
                val cCalled = Activity::class.java.getDeclaredField("mCalled")
                cCalled.isAccessible = true
                cCalled.setBoolean(this, true)
            } catch (e1: IllegalAccessException) {
                e1.printStackTrace()
            } catch (e1: NoSuchFieldException) {
                e1.printStackTrace()
            }
        }
        // A login that was pending after a network error is retried only when there is an active,
        // connected network. Both flags stay set until a retry actually starts.
        if (wasStopped && loginPending) {
            val cm = NetworkConfig.connectivityProvider.get() as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                runLoginFlow()
                loginPending = false
                wasStopped = false
            }
        }
        // Runs on every resume, including the first one.
        ConversionReporter.reportConversion()
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
        try {
            // Any failure while dismissing the loading dialog during stop is only printed.
            loadingView.dismissDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        // Disposing cancels login checks that are still running, so their callbacks cannot
        // navigate from a destroyed activity.
        if (disposables != null && !disposables!!.isDisposed) {
            disposables!!.dispose()
            disposables = null
        }
        loadingView.dismissDialog()
        destroyed = true
        StateManager.getInstance().resetState()
        super.onDestroy()
    }

    private fun runLoginFlow() {
        // The launch URI is captured before the asynchronous check starts, so it can be handed to
        // the login screen if the user turns out not to be logged in.
        val schemeUrl: String? = if (intent.data != null) intent.data!!.toString() else null
        val loginCallback = object : ApiObserver<Boolean>() {
            override fun onSuccess(success: Boolean) {
                // true means logged in, either already or through an anonymous login: the login
                // count is bumped, the launch intent is routed, and the main screen opens only if
                // that routing fails. false means the login page must be shown.
                if (success) {
                    AppPreferences.getInstance().incrementLoginCount()
                    if (!handleLaunchIntent()) {
                        openMain(this@SplashActivity)
                    }
                } else {
                    openDeepLink(this@SplashActivity, schemeUrl)
                }
            }

            override fun onFinish() {
                // If the stream completes without emitting, the login screen is opened as a
                // fallback.
                if (!isDataReceived) {
                    openDeepLink(this@SplashActivity, schemeUrl)
                }
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                ToastUtils.showShortToast(errorMessage)
            }

            override fun onNetworkError() {
                ToastUtils.showShortToast(R.string.j6)
                // The flag is read by onResume, which retries the flow after the activity has been
                // stopped and a connection is available.
                loginPending = true
            }
        }
        subscribeLoginCheck(loginCallback)
        val disposable = loginCallback.disposable
        addDisposable(disposable)
    }

    /**
     * Drives the ad countdown on the main thread. Only message 0 is used, and showSplashAd removes
     * all pending ticks when the ad is tapped.
     */
    private inner class CountdownHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                countdown--
                "===showTime===$countdown"
                if (countdown >= 0) {
                    timingText.text = "\t" + countdown + "s"
                    sendEmptyMessageDelayed(0, 1000)
                } else {
                    if (splashFinished) {
                        return
                    }
                    tracker?.unlock("splash_show")
                }
            }
        }
    }

    companion object {
        private var deepLinkHandled = false

        private fun subscribeLoginCheck(callback: ApiObserver<Boolean>) {
            // needsLogin() is evaluated once, at subscription, so retries reuse the same value.
            // The stream emits true when isLoggedIn, false when the login page must be shown, and
            // otherwise the anonymous login result.
            Observable.just(needsLogin())
                    .flatMap({ show ->
                        if (UserHelper.isLoggedIn) {
                            Observable.just(true)
                        } else if (show) {
                            Observable.just(false)
                        } else {
                            UserHelper.anonymousLogin()
                        }
                    }, Integer.MAX_VALUE)
                    .compose(RxUtils.getRetryTransformer())
                    .subscribe(callback)
        }

        /**
         * Checks run in order: a login page already shown means false; the config flag means true;
         * otherwise, a non-empty country code that matches the list means true.
         */
        private fun needsLogin(): Boolean {
            if (com.lorrenia.framework.prefs.AppPreferences.hasShowLoginPage) {
                return false
            }
            if (com.lorrenia.framework.prefs.AppPreferences.showLoginPage) {
                return true
            }
            val countryCode = AppUtils.getCountryCode()
            if (!TextUtils.isEmpty(countryCode)) {
                // A case-insensitive match of the country code against this list forces the login
                // page.
                StringLists.combine().forEach {
                    if (countryCode.equals(it, ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

        // Maps web links to sm:// routes and reports the launch source to Firebase
        private fun parseDeepLink(uri: Uri?): String? {
            var source: String? = null
            var schemeUrl: String? = null
            if (uri != null) {
                val host = uri.host
                var link = "deeplink_u"
                if ("m.songapp.example".equals(host, ignoreCase = true)) {
                    val path = uri.path
                    if (path != null && (path.startsWith("/share") || path.startsWith("/v/share"))) {
                        val recordId = uri.getQueryParameter("recording_id")
                        val smId = uri.getQueryParameter("sm_id")
                        if (!StringHelper.isBlank(recordId)) {
                            schemeUrl = String.format("sm://playrecording?recordingId=%s&%s", recordId, uri.query)
                        }
                        if (!StringHelper.isBlank(smId)) {
                            schemeUrl = String.format("sm://playrecording?%s", uri.query)
                        }
                    }
                    if (StringHelper.isBlank(schemeUrl)) {
                        schemeUrl = uri.toString()
                        val deepLinkIndex = schemeUrl.indexOf("/d/")
                        if (deepLinkIndex > 0) {
                            schemeUrl = "sm://" + schemeUrl.substring(deepLinkIndex + 3)
                        }
                    }
                } else if ("m-link.songapp.example".equals(host, ignoreCase = true)) {
                    // Only the exact https prefix is replaced. Links that do not start with that
                    // prefix pass through unchanged.
                    schemeUrl = uri.toString().replace("https://m-link.songapp.example/", "sm://")
                } else {
                    // URLs from any other host, including custom schemes, are routed as given and
                    // reported with the source "deeplink_s".
                    schemeUrl = uri.toString()
                    link = "deeplink_s"
                }
                // Errors while building the analytics event are reported to crash reporting only.
                // The mapped schemeUrl is still returned.
                try {
                    val schemeUri = Uri.parse(schemeUrl)
                    var m: String? = schemeUri.path
                    if (!schemeUri.scheme!!.startsWith("http")) {
                        m = schemeUri.host!! + schemeUri.path!!
                    }
                    if (StringHelper.isBlank(m)) {
                        m = "unknown"
                    }
                    if (m!!.startsWith("/")) {
                        m = m.substring(1)
                    }
                    if (StringHelper.isBlank(source)) {
                        source = link
                    }
                    if (StringHelper.isBlank(source)) {
                        source = "unknown_x"
                    }
                    // The action is prefixed with the last character of the source: "deeplink_u"
                    // with "playrecording" gives "u/playrecording".
                    if (source != null && source.length > 1) {
                        m = source.substring(source.length - 1) + "/" + m
                    }
                    val bundle = Bundle()
                    bundle.putString("qm_source", source)
                    bundle.putString("qm_action", m)
                    FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_app_launch", bundle)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }

            }
            return schemeUrl
        }

        private const val enterFromSplash = "enter_from_splash"

        private fun logSplashAction(action: String) {
            logSplashEvent(action, 1)
        }

        /**
         * Index 1 marks a tap on the ad, as logged by logSplashAction. Index 2 marks the skip tap,
         * as logged by onCountdownFinished.
         */
        private fun logSplashEvent(action: String, index: Int) {
            val eventData = ArrayMap<String, Any>(2)
            eventData["action"] = action
            eventData["index"] = index
            Analytics.trackEvent("splash", null, null, eventData)
        }

        /**
         * A tap on an ad with an action replaces the gate callback, so the ad's target opens
         * instead of the normal flow. Unlocking "splash_show" here ends the wait early, but the
         * gate still waits for the loader.
         */
        private fun showSplashAd(activity: SplashActivity) {
            if (!TextUtils.isEmpty(activity.targetUrl)) {
                activity.tracker?.setCallback {
                    activity.countdownHandler.removeCallbacksAndMessages(null)
                    logSplashAction(activity.targetUrl)
                    val loginCallback = object : ApiObserver<Boolean>() {
                        override fun onSuccess(success: Boolean) {
                            if (success) {
                                if (activity.targetUrl.startsWith("http://") || activity.targetUrl.startsWith("https://")) {
                                    UrlRouter.openUrl(activity, activity.targetUrl)
                                } else if (activity.targetUrl.startsWith("sm://")) {
                                    UrlRouter.openUrl(activity, activity.targetUrl)
                                }
                                activity.finish()
                            } else {
                                openDeepLink(activity, activity.targetUrl)
                            }
                        }

                        override fun onFinish() {
                            if (!isDataReceived) {
                                openDeepLink(activity, activity.targetUrl)
                            }
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            ToastUtils.showShortToast(errorMessage)
                        }

                        override fun onNetworkError() {
                            ToastUtils.showShortToast(R.string.j6)
                        }
                    }
                    subscribeLoginCheck(loginCallback)
                    val disposable = loginCallback.disposable
                    activity.addDisposable(disposable)
                }
                activity.tracker?.unlock("splash_show")
            }
        }

        /**
         * The skip tap always logs and releases "splash_show", even when no ad is shown.
         * splashFinished stops the countdown and the no-ad delay from releasing it again.
         */
        private fun onCountdownFinished(activity: SplashActivity) {
            logSplashEvent(activity.targetUrl, 2)
            activity.splashFinished = true
            activity.tracker?.unlock("splash_show")
        }

        private fun openMain(activity: SplashActivity) {
            // With no content language stored, SessionManager handles the next step and
            // MainActivity is not started here.
            if (TextUtils.isEmpty(com.lorrenia.framework.prefs.AppPreferences.contentLanguageCode)) {
                SessionManager.applyDeferredLanguage(activity, "")
                activity.finish()
                return
            }
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("KEY_SOURCENAME", "splash_video_cover")
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * Opens the login screen through IntentNavigator with the given URI, which may be null,
         * then finishes the activity with the custom transition.
         */
        private fun openDeepLink(activity: SplashActivity, uriString: String?) {
            IntentNavigator.openLogin(activity, uriString)
            activity.overridePendingTransition(R.anim.a0, R.anim.a1)
            activity.finish()
        }

        /**
         * Copies login and language flags into framework preferences. needsLogin later reads
         * showLoginPage from those preferences.
         */
        private fun applyConfig(config: AppConfigBean) {
            com.lorrenia.framework.prefs.AppPreferences.showLoginPage = config.showLoginPage
            com.lorrenia.framework.prefs.AppPreferences.showSkipLogin = config.showSkipLogin
            com.lorrenia.framework.prefs.AppPreferences.needContentLanguageSet = config.setContentLanguage
            AppConfigManager.applyConfig(config)
            com.lorrenia.framework.prefs.AppPreferences.accountKitPhoneMessage = config.getAccountKitPhoneMessage()
            com.lorrenia.framework.prefs.AppPreferences.accountKitPhoneSupport = config.accountKitPhoneSupport
        }
    }

    /**
     * Gate over the two keys the splash must release, "splash_show" and "splash_load". onCreate
     * can lock an extra key on top of them.
     */
    class SplashTracker : UnlockGate("splash_show", "splash_load") {}
}
