/*
 * Hooks the session lifecycle to user login and logout event streams and routes the app after a
 * deferred content-language choice. On logout, the subscriber sends a logout request to the API
 * with retries and drops the cached profile. It then clears the stored session, re-initializes the
 * disk cache, posts a logout notification on the bus and opens the splash route.
 * applyDeferredLanguage reads and consumes a stored preferred language. If that language is
 * supported, it sets the content language and the app locale and opens the main screen. Otherwise
 * it opens the language picker with the given jump URL.
 */
package com.lorrenia.starmaker.common

import android.content.Context
import android.text.TextUtils
import com.lorrenia.common.app.PreferLanguages
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.subscribeSilently
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxCache
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.display.IntentNavigator
import com.lorrenia.starmaker.misc.LogoutNotifyEvent
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.DeviceRequest
import com.lorrenia.starmaker.user.model.LoginEvent
import com.lorrenia.starmaker.user.model.LogoutEvent
import io.reactivex.functions.Consumer as d
import java.util.Locale

object SessionManager {

    /**
     * A single shared ApiManager, reached through getApiManager by the logout subscriber.
     */
    private val apiManager = ApiManager

    fun getApiManager() = apiManager

    /**
     * 订阅登录事件
     */
    fun subscribeLoginEvents() {
        UserHelper.observeLoginEvent()
                .subscribe(LoginSubscriber)
    }

    /**
     * 订阅登出事件
     */
    fun subscribeLogoutEvents() {
        UserHelper.observeLogoutEvent()
                .subscribe(LogoutSubscriber)
    }

    private object LoginSubscriber : d<Any> {
        override fun accept(event: Any) {
            val event = event as LoginEvent
        }
    }

    fun applyDeferredLanguage(context: Context, jumpUrl: String?) {
        var result = false
        // The whole deferred flow runs only while this flag is set; this method never resets the
        // flag.
        if (AppPreferences.needContentLanguageSet) {
            val preferContentLanguage = AppPreferences.preferContentLanguage
            // The stored preference is cleared before any check, so whatever the outcome, a
            // pending value is consumed exactly once.
            AppPreferences.preferContentLanguage = ""
            if (!preferContentLanguage.isNullOrEmpty()) {
                // An existing content language takes priority; the deferred value is then only
                // reported, not applied.
                if (TextUtils.isEmpty(AppPreferences.contentLanguageCode)) {
                    // Only codes present as keys in the supported-language map are applied, and
                    // the display name comes from that map's value.
                    if (PreferLanguages.preferLanguages.keys.contains(preferContentLanguage)) {
                        result = true
                        AppPreferences.contentLanguageCode = preferContentLanguage
                        AppPreferences.settingContentLanguageShowName = PreferLanguages.preferLanguages[preferContentLanguage].orEmpty()
                        // With no hyphen, the whole code is kept, so "hi" stays "hi"; a code such
                        // as "pt-BR" would give "pt".
                        val languageCode = preferContentLanguage.substringBefore("-", preferContentLanguage)
                        // The country is chosen by the language part alone, and any unlisted
                        // language falls back to "IN". For example, "pt" maps to "BR", giving the
                        // locale pt_BR.
                        val countryCode = when (languageCode) {
                            "ar" -> "SA"
                            "bn" -> "IN"
                            "en" -> "US"
                            "fr" -> "FR"
                            "gu" -> "IN"
                            "hi" -> "IN"
                            "kn" -> "IN"
                            "ms" -> "MY"
                            "ml" -> "IN"
                            "mr" -> "IN"
                            "or" -> "IN"
                            "da" -> "DK"
                            "pa" -> "IN"
                            "ta" -> "IN"
                            "th" -> "TH"
                            "te" -> "IN"
                            "bho" -> "IN"
                            "raj" -> "IN"
                            "hry" -> "IN"
                            "as" -> "IN"
                            "de" -> "DE"
                            "es" -> "AR"
                            "vi" -> "VN"
                            "zh" -> "TW"
                            "in", "id" -> "ID"
                            "it" -> "IT"
                            "ja" -> "JP"
                            "pt" -> "BR"
                            "ko" -> "KR"
                            else -> "IN"
                        }
                        // Each branch reports one result value under the same event name, together
                        // with the code that was tried.
                        Analytics.trackClick("nux_language_apply_defer", CollectionHelper.buildMap("result", "success",
                                "code", preferContentLanguage))
                        DeviceUtils3.setLocale(Locale(languageCode, countryCode), App.INSTANCE)
                    } else {
                        Analytics.trackClick("nux_language_apply_defer", CollectionHelper.buildMap("result", "not_support",
                                "code", preferContentLanguage))
                    }
                } else {
                    Analytics.trackClick("nux_language_apply_defer", CollectionHelper.buildMap("result", "already_have_content_language",
                            "code", preferContentLanguage))
                }
            }
            // result is true only when a supported language was just applied. Any other case,
            // including an empty preference, sends the user to the language picker with the jump
            // URL.
            if (!result) {
                IntentNavigator.openNuxLanguage(context, jumpUrl)
            } else {
                IntentNavigator.openMain(context)
            }
        } else {
            // "noNeed" is reported only when a preferred language is stored although no deferred
            // set was requested; the main screen opens either way.
            if (!TextUtils.isEmpty(AppPreferences.preferContentLanguage)) {
                Analytics.trackClick("nux_language_apply_defer", CollectionHelper.buildMap("result", "noNeed",
                        "code", ""))
            }
            IntentNavigator.openMain(context)
        }
    }

    private object LogoutSubscriber : d<Any> {
        override fun accept(event: Any) {
            val event = event as LogoutEvent
            // Destructuring is positional through the component functions, so this order must
            // follow LogoutEvent's properties; the fourth one is ignored.
            val (user, clientId, token, _, clearData) = event
            // The logout call gets the retry transformer, but nothing below waits on it or uses
            // its result.
            getApiManager().api.logout(clientId, token, user?.userID, DeviceRequest(user?.userID,
                    AppPreferences.gcmToken, clearData))
                    .compose(RxUtils.getRetryTransformer())
                    .subscribeSilently()
            // With a null user, the key becomes "meprofile:null", because string concatenation
            // prints null.
            RxCache.getInstance().remove("meprofile:" + user?.userID)
            // Fully qualified so that this refers to the common package's AppPreferences, not the
            // framework one imported above.
            com.lorrenia.starmaker.common.AppPreferences.getInstance().clearSession()

            // Re-initializes the disk cache under the "anonymousId" name once the session data is
            // gone.
            DiskCache.getInstance().init(App.INSTANCE, "anonymousId")

            // 通知登出
            RxBus.getInstance()
                    .post(LogoutNotifyEvent())
            // Routing to the splash screen is the last step, after the logout notification has
            // been posted.
            UrlRouter.openUrl(App.INSTANCE, "sm://splash")
        }

    }
}
