/*
 * Full-screen login page that, after a successful login, routes to language selection or the main
 * screen, or opens a deep link. The skip button is shown only when AppPreferences.showSkipLogin is
 * set. Skip runs an anonymous login through the companion's onLoginSuccess, which shows progress,
 * subscribes a LoginResultCallback with a retry transformer and hands its disposable to the
 * activity. The callback dismisses the progress view on every outcome except onFinish. On success
 * it marks the login page as shown before navigating and finishing.
 */
package com.lorrenia.starmaker.user.login

import android.text.TextUtils
import android.view.View
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs

class LoginPageActivity : BaseLoginActivity() {

    private val skipView: View by bindView(R.id.iv_skip)

    override fun setupContent() {
        setContentView(R.layout.user_view_normal_login)
        if (AppPreferences.showSkipLogin) {
            skipView.visibility = View.VISIBLE
        } else {
            skipView.visibility = View.GONE
        }
        skipView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Analytics.sendEvent("login_page", "skip", null, source, null)
                onLoginSuccess(this@LoginPageActivity)

            }
        })


    }

    override fun getPage(): String {
        return "login_page"
    }

    override fun navigateToHome() {
        openHome()
    }

    private fun openHome() {
        // An empty content language code sends the user to the language check instead of the main
        // screen.
        if (TextUtils.isEmpty(AppPreferences.contentLanguageCode)) {
            AppRouter.checkNuxLanguage(this, "")
        } else {
            AppRouter.jumpToMain(this)
        }
    }


    companion object {

        fun proceedToNextPage(activity: LoginPageActivity) {
            activity.openHome()
        }

        fun onLoginSuccess(activity: LoginPageActivity) {
            // Companion functions have no instance, so the activity is passed in;
            // LoginResultCallback is an inner class and is created from that activity.
            activity.progressView.show()
            val callback = activity.LoginResultCallback()
            UserHelper.anonymousLogin()
                    .compose(RxUtils.getRetryTransformer())
                    .subscribe(callback)
            // Handed to addDisposable so the subscription is tied to the activity.
            activity.addDisposable(callback.disposable)
        }
    }

    inner class LoginResultCallback : ApiObserver<Any>() {

        override fun onSuccess(model: Any?) {
            progressView.dismiss()
            // Set before either branch, so both paths record that the login page was seen.
            AppPreferences.hasShowLoginPage = true

            // 处理 Deep Link
            if (deepLinkUrl?.startsWith("http://") != true && deepLinkUrl?.startsWith("https://") != true && deepLinkUrl?.startsWith("sm://") != true) {
                proceedToNextPage(this@LoginPageActivity)
                finish()
            } else {
                // The deep link replaces home navigation, and isDeepLinkLoginUser records that
                // this login came through one.
                UrlRouter.openUrl(this@LoginPageActivity, deepLinkUrl)
                UserPrefs.isDeepLinkLoginUser = true
                finish()
            }
        }

        override fun onNetworkError() {
            progressView.dismiss()
            ToastUtils.showShortToast(R.string.network_error)
        }

        override fun onError(code: Int, message: String?) {
            progressView.dismiss()
            // Falls back to the generic unknown-error text when the message is null or empty; the
            // code is not used.
            ToastUtils.showShortToast(if (message.isNullOrEmpty()) AndroidUtils.getString2(R.string.tip_unknown_error) else message)
        }

        override fun onFinish() {

        }
    }
}
