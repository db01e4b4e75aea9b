/*
 * Registers the "user" module with the router: on registration it installs two API error filters,
 * subscribes to logout events and maps three deep-link paths to login activities. The first filter
 * turns error code 600001 into a non-cancelable logout dialog on the top activity, using
 * logoutDialogShowing and dialogActivityHash together so that one activity gets at most one dialog
 * at a time. The second filter consumes code 140010 and starts a login task on the main thread.
 * handle answers path-based queries about login state, user id and content language, and logout
 * events are copied into AppPreferences.
 */
package com.lorrenia.starmaker.user

import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.lorrenia.framework.App
import com.lorrenia.framework.router.ModuleProvider
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.kit.ErrorCodeFilter
import com.lorrenia.framework.utils.executor.MainThreadExecutor
import com.lorrenia.framework.utils.activity.isActivityAlive
import com.lorrenia.framework.utils.activity.subscribeSilently
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.starmaker.user.login.EmailConfirmActivity
import com.lorrenia.starmaker.user.login.LoginDialogActivity
import com.lorrenia.starmaker.user.login.LoginPageActivity
import com.lorrenia.starmaker.user.model.LogoutEvent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.quavarex.deeplink.DeepLinkRequest
import io.reactivex.functions.Consumer

class UserRouteHandler : ModuleProvider {

    override fun getModuleName(): String = "user"

    @Volatile
    internal var logoutDialogShowing: Boolean = false
    /**
     * Hash of the activity that last received a logout dialog; null until the first dialog is
     * posted.
     */
    internal var dialogActivityHash: Int? = null

    /**
     * Each filter compares the code it is given against one of these two values.
     */
    internal val logoutCode = 600001
    internal val refreshCode = 140010

    override fun onRegister() {
        com.quavarex.lego.DiffFactoryRegistry.register(com.quavarex.lego.factory.UserLegoFactory::class.java)
        ApiObserver.addErrorHandler(object : ErrorCodeFilter {
            override fun matches(code: Int, message: String?): Boolean {
                // Without a top AppCompatActivity there is nothing to host a dialog, so the error
                // is left for other filters.
                val topActivity = StateManager.getInstance().topActivity ?: return false
                val activity: AppCompatActivity = topActivity as? AppCompatActivity ?: return false
                // A dialog recorded for a different activity no longer blocks a new one. Example:
                // activity A shows the dialog and stores its hash, the user moves to B, and the
                // next error on B clears the flag and can post a fresh dialog.
                if (dialogActivityHash == null || dialogActivityHash != activity.hashCode()) {
                    logoutDialogShowing = false
                }
                if (logoutDialogShowing) {
                    return false
                }
                if (code == logoutCode) {
                    // When no user is logged in, code 600001 falls through to return false and
                    // stays unhandled here.
                    if (UserHelper.isLoggedIn) {
                        Analytics.sendEvent(StateManager.getInstance().topPageName, "api", "logout", StateManager.getInstance().topPageSource, CollectionHelper.buildMap("code", code, "message", message))
                        // The flag is set before posting, so errors arriving before the dialog
                        // appears do not queue a second one. The hash is compared with the top
                        // activity's on the next error.
                        logoutDialogShowing = true
                        dialogActivityHash = activity.hashCode()
                        Handler(Looper.getMainLooper()).post(object : Runnable {
                            override fun run() {
                                // The activity can finish between post and run; clearing the flag
                                // lets the next matching error try again.
                                if (!isActivityAlive(activity)) {
                                    logoutDialogShowing = false
                                    return
                                }
                                AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                                        .setPositiveButton(R.string.log_out, object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface?, pos: Int) {
                                                // The flag is cleared before logging out, and the
                                                // dismiss listener clears it as well, so any way the
                                                // dialog closes frees the next error.
                                                logoutDialogShowing = false
                                                UserHelper.logout()
                                            }
                                        })
                                        .setOnDismissListener(object : DialogInterface.OnDismissListener {
                                            override fun onDismiss(dialog: DialogInterface?) {
                                                logoutDialogShowing = false
                                            }

                                        }).show()
                            }

                        })
                        // True marks the error as handled; this filter returns true only on this
                        // logged-in path.
                        return true
                    }
                }
                return false
            }
        })
        ApiObserver.addErrorHandler(object : ErrorCodeFilter {
            override fun matches(code: Int, message: String?): Boolean {
                return if (code == refreshCode) {
                    // The refresh code is always consumed and runs the login task through
                    // the main-thread executor.
                    MainThreadExecutor().execute(UserCleanupRunnable)
                    true
                } else {
                    false
                }
            }
        })

        UserHelper.observeLogoutEvent().subscribe(LogoutEventConsumer)
        AppRouter.registerRoute(DeepLinkRequest("^/login/confirm/email", EmailConfirmActivity::class.java))
        AppRouter.registerRoute(DeepLinkRequest("^/login_dialog", LoginDialogActivity::class.java))
        AppRouter.registerRoute(DeepLinkRequest("^/login_page", LoginPageActivity::class.java))
    }

    object UserCleanupRunnable : Runnable {
        override fun run() {
            // Uses the application instance rather than an activity, so the task does not depend
            // on any screen.
            UserHelper.createLoginTask(App.INSTANCE).subscribeSilently()
        }
    }

    override fun handle(uri: Uri, vararg params: Any?): Any? {
        // The path and every case label are lowercased, so matching ignores case: "/getUserId" and
        // "/GETUSERID" both hit the user id branch. A path that matches no label yields null.
        val path = uri.path!!.toLowerCase()
        val `case` = when (path) {
            "/islogin".toLowerCase() -> {
                return UserHelper.isLoggedIn
            }
            "/getUserId".toLowerCase() -> {
                return UserHelper.userId
            }
            "/getContentLanguageCode".toLowerCase() -> {
                // Gives an empty string unless needContentLanguageSet is true.
                return if (AppPreferences.needContentLanguageSet) AppPreferences.contentLanguageCode else ""
            }
            "/getContentLanguage".toLowerCase() -> {
                return AppPreferences.settingContentLanguageShowName;
            }
            "/setContentLanguageCode".toLowerCase() -> {
                // Expects a String as the first parameter; an empty params array or another type
                // throws here. Unit is returned so success differs from the null of an unknown
                // path.
                AppPreferences.contentLanguageCode = params[0] as String
                return Unit
            }
            else -> null
        }
        return `case`
    }

    object LogoutEventConsumer : Consumer<LogoutEvent> {
        override fun accept(pair: LogoutEvent) {
            // Destructuring follows LogoutEvent's component order, so the names here depend on
            // that order.
            val (user, accessToken, oauthTokenSecret, accountType) = pair
            // A null user stores empty strings for id, name and avatar, and a null account type
            // stores 0.
            AppPreferences.latestUserId = user?.userID ?: ""
            AppPreferences.latestUsername = user?.stageName ?: ""
            AppPreferences.latestUserAvatar = user?.avatar ?: ""
            AppPreferences.latestAccountType = accountType ?: 0
            AppPreferences.latestAccessToken = accessToken ?: ""
            AppPreferences.latestOauthTokenSecret = oauthTokenSecret ?: ""
        }

    }
}
