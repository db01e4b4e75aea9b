/*
 * Exposes app-level services to other modules through one path-keyed entry point. A caller passes
 * a Uri whose path picks the action, plus a positional argument list that handle casts and
 * forwards to the matching helper. Side-effect actions return Unit, queries return their value,
 * and an unknown path returns null, so callers can tell handled from unhandled. onRegister
 * subscribes to session login and logout events and registers a fixed set of deep-link routes with
 * RouteNavigator, and getModuleName supplies this provider's fixed name.
 */
package com.lorrenia.starmaker.common.state

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.horadrim.android.ftl.R
import com.quavarex.deeplink.DeepLinkRequest as Route
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.router.ModuleProvider
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.starmaker.StarMakerApplication
import com.lorrenia.starmaker.activity.JackJumpActivity
import com.lorrenia.starmaker.activity.JumpDownloadStarMakerActivity
import com.lorrenia.starmaker.activity.MainActivity
import com.lorrenia.starmaker.activity.ProfileActivity
import com.lorrenia.starmaker.activity.RedirectActivity
import com.lorrenia.starmaker.activity.SettingsActivity
import com.lorrenia.starmaker.activity.SplashActivity
import com.lorrenia.starmaker.analytics.AnalyticsTracker
import com.lorrenia.starmaker.api.ApiErrorReporter
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.common.OAuthSigner
import com.lorrenia.starmaker.common.AppPreferences as SMAppDataUtils
import com.lorrenia.starmaker.common.SessionManager
import com.lorrenia.starmaker.common.config.EventLogger
import com.lorrenia.starmaker.display.IntentNavigator
import com.lorrenia.starmaker.display.RouteNavigator
import com.lorrenia.starmaker.setting.DevelopActivity
import com.lorrenia.starmaker.web.WebPage

import okhttp3.Request

import java.util.Locale

/**
 * Holds no fields, so every call depends only on its arguments and the singletons it forwards to.
 */
class AppRouteHandler : ModuleProvider {

    /**
     * Arguments are untyped and positional, and most branches use hard casts. Too few arguments
     * throws an index exception, and a value of the wrong type throws ClassCastException back to
     * the caller. Only the Uri path is read; the query and fragment are ignored.
     */
    override fun handle(uri: Uri, vararg params: Any?): Any? {

        // A Uri without a path makes this throw NullPointerException before any matching is tried.
        var url = uri.path!!

        // paths are compared case-insensitively
        fun matchUrl(path: String) = url.toLowerCase() == path.toLowerCase()

        // Branches are tested from top to bottom and the first match returns. If two branches test
        // the same path, only the earlier one can run.
        when {
            matchUrl("/getUserAgent") -> {
                return OAuthSigner.getUserAgentString()
            }
            matchUrl("/getAuthorizationHeader") -> {
                return OAuthSigner.buildAuthHeader(params[0] as Request)
            }
            // Needs at least five arguments. Each may be null, and the fifth is cast to a mutable
            // map of extra fields.
            matchUrl("/log/recordLog") -> {
                EventLogger.getInstance().logEvent(
                        params[0] as String?,
                        params[1] as String?,
                        params[2] as String?,
                        params[3] as String?,
                        params[4] as MutableMap<String, Any>?)
                // Unit rather than null marks the path as handled, because null is reserved for
                // paths that match nothing.
                return Unit
            }
            matchUrl("/log/uploadLog") -> {
                EventLogger.getInstance().startUpload()
                return Unit
            }
            matchUrl("/log/updateMaxRecordCount") -> {
                EventLogger.getInstance().setFlushThreshold(params[0] as Int)
                return Unit
            }
            matchUrl("/getDeviceLocale") -> {
                return SMAppDataUtils.getInstance().locale
            }
            // Both web branches append a "title" parameter, taken from a localized string, to a
            // configured base URL. They open it with the application instance rather than a
            // caller-supplied context and return whatever UrlRouter.openUrl returns.
            matchUrl("/web/termsofservice") -> {
                return UrlRouter.openUrl(App.INSTANCE, UrlBuilder.build(
                        AppFlavorConfig.payUrl,
                        "title", AndroidUtils.getString2(R.string.terms_of_service)
                ))
            }
            matchUrl("/web/privacypolicy") -> {
                return UrlRouter.openUrl(App.INSTANCE, UrlBuilder.build(
                        AppFlavorConfig.oneLinkUrl,
                        "title", AndroidUtils.getString2(R.string.privacy_policy)
                ))
            }
            matchUrl("/jumpToMain") -> {
                IntentNavigator.openMain(params[0] as Context)
                return Unit
            }
            matchUrl("/openStarMaker") -> {
                val context = params[0] as Context
                val intent = Intent(context, JumpDownloadStarMakerActivity::class.java)
                // params[1] may be null, in which case the "key_url" extra is stored as null.
                intent.putExtra("key_url", params[1] as String?)
                IntentNavigator.startSafely(context, intent)
                return Unit
            }
            matchUrl("/checkNuxLanguage") -> {
                // Takes a Context and a nullable string and returns Unit whatever the helper does.
                SessionManager.applyDeferredLanguage(params[0] as Context, params[1] as String?)
                return Unit
            }
            matchUrl("/app/isAppInForeground") -> {
                return StarMakerApplication.isForeground()
            }
            matchUrl("/postCatchedException") -> {
                CrashReport.postCatchedException(params[0] as Throwable)
                return Unit
            }
            matchUrl("/errorReport") -> {
                ApiErrorReporter.getInstance()
                ApiErrorReporter.reportError(
                        params[0] as String,
                        params[1] as String?,
                        params[2] as String?)
                return Unit
            }
            // The last two arguments use safe casts, so a null or a wrong type arrives as null
            // instead of throwing. The map check covers only the Map type, not its key and value
            // types. The first two arguments are still required.
            matchUrl("/openRoute") -> {
                return RouteNavigator.openRoute(
                        params[0] as Context,
                        params[1] as String,
                        params[2] as? Int,
                        params[3] as? Map<String, String>)
            }
            matchUrl("/registerRoute") -> {
                // Takes the same route-plus-flag pair that onRegister uses, so other modules can
                // register routes at runtime.
                RouteNavigator.setRouteEnabled(params[0] as Route, params[1] as Boolean)
                return Unit
            }
            // Reads params[0], params[2], params[3] and params[4] and never reads params[1].
            // Callers must still fill that slot to keep the later indices aligned. params[3] is a
            // hard cast to Long, so a null there throws.
            matchUrl("/recorder/sendEventWithCustomDimensions") -> {
                AnalyticsTracker.getInstance(params[0] as Context).logEvent(
                        params[2] as String?,
                        params[3] as Long,
                        params[4] as Map<Int, String>?)
                return Unit
            }
            matchUrl("/getGAID") -> {
                return SMAppDataUtils.getInstance().cachedGaid
            }
            matchUrl("/setLanguageResetApp") -> {
                // Returns the helper's result, while the similar /setAppLanguage branch below
                // returns only Unit.
                return AppUtils.changeLanguage(params[0] as Context, params[1] as Locale)
            }
            matchUrl("/setAppLanguage") -> {
                AppUtils.applyLocale(params[0] as Context, params[1] as Locale)
                return Unit
            }
            matchUrl("/isBackground") -> {
                return AppUtils.isInBackground(params[0] as Context)
            }
            matchUrl("/getGAID") -> {
                return SMAppDataUtils.getInstance().gaid
            }
            matchUrl("/getAppsFlyerUID") -> {
                SMAppDataUtils.getInstance()
                return SMAppDataUtils.getAppsFlyerId()
            }
            // Two path names share this branch, so either one opens WebPage with the URL in
            // params[1].
            matchUrl("/web/webpage") || matchUrl("/web/webactivity") -> {
                WebPage.start(params[0] as Context, params[1] as String?)
                return Unit
            }
        }

        // Reached only when no branch matched the path.
        return null
    }

    /**
     * The session event subscriptions are made first. Each route is then passed to setRouteEnabled
     * with a flag: false from the market-details route through the webview route, and true for the
     * last three.
     */
    override fun onRegister() {
        SessionManager.subscribeLoginEvents()
        SessionManager.subscribeLogoutEvents()

        RouteNavigator.setRouteEnabled(Route("^/market/details/?", JackJumpActivity::class.java), false)

        RouteNavigator.setRouteEnabled(Route("^/external/link/?", JackJumpActivity::class.java), false)

        RouteNavigator.setRouteEnabled(Route("^/profileinfo/?", ProfileActivity::class.java), false)

        // Unlike its neighbours, this route takes a second path string where the others take an
        // activity class.
        RouteNavigator.setRouteEnabled(Route("^/home", "/index/home"), false)

        // "/index" route with a nested "/home" route
        val indexRoute = Route("^/index")
        // The nested route is added before its parent is registered, so it is already in place at
        // registration. If history is not mutable, the add is skipped and the index route is
        // registered without it.
        (indexRoute.history as? MutableList<Route>)?.add(Route("^/home", MainActivity::class.java))
        RouteNavigator.setRouteEnabled(indexRoute, false)

        RouteNavigator.setRouteEnabled(Route("^/splash", SplashActivity::class.java), false)
        RouteNavigator.setRouteEnabled(Route("^/playrecording/?", MainActivity::class.java), false)

        // This route targets WebPage, the same class the /web/webpage branch in handle starts
        // directly.
        RouteNavigator.setRouteEnabled(Route("^/webview/?", WebPage::class.java), false)

        RouteNavigator.setRouteEnabled(Route("^/setting/?", SettingsActivity::class.java), true)
        RouteNavigator.setRouteEnabled(Route("^/reward_task_push", RedirectActivity::class.java), true)
        RouteNavigator.setRouteEnabled(Route("^/develop/?", DevelopActivity::class.java), true)
    }

    override fun getModuleName(): String = "app"

}
