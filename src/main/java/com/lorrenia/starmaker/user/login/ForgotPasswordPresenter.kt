/*
 * Drives the email login and forgot-password actions. Each action checks its input, sends one
 * request composed with RxUtils' retry transformer, and reports the outcome through short toasts
 * and analytics events named "login_page_mail_forgotpassword". loginWithEmail goes through
 * UserHelper.login and passes a successful result to UserHelper.handleLoginResult.
 * sendVerificationEmail posts the address to the reset-password endpoint. Both observers call
 * setButtonEnabled(false) in onFinish, and the view is read with ?. so a detached view is skipped.
 */
package com.lorrenia.starmaker.user.login

import android.text.TextUtils
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.EmailHolder
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.network.ApiClient

/**
 * Reuses the email-login presenter contract, so getViewClass reports EmailLoginView and both
 * actions below override its methods.
 */
class ForgotPasswordPresenter : EmailLoginContract.EmailLoginPresenter() {

    override fun getViewClass(): Class<*> = EmailLoginContract.EmailLoginView::class.java

    override fun loginWithEmail(email: String?, password: String?) {
        // A null or empty email or password returns before any request, closing the progress
        // dialog the view opened.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            view?.setButtonEnabled(false)
            return
        }
        // Builds a LoginModel whose mode is "email", leaving its last two fields null.
        val model = LoginModel("email", email, password, null, null)
        // The ApiObserver callbacks below handle the outcome: server errors by code, network
        // errors, success, and a final onFinish.
        UserHelper.login(model)
            .compose(RxUtils.getRetryTransformer())
            .subscribe(object : ApiObserver<LoginResultModel>() {
                override fun onError(code: Int, message: String?) {
                    // Server error codes: wrong credentials, email not registered, invalid email
                    when (code) {
                        202003 -> ToastUtils.showShortToast(message
                                ?: AndroidUtils.getString2(R.string.Username_or_password_is_not_correct))
                        // For the not-registered code, the fallback text is formatted with the
                        // Sign_Up label inserted into it.
                        103001 -> ToastUtils.showShortToast(message
                                ?: AndroidUtils.getFormattedString(R.string.user_email_need_register, AndroidUtils.getString2(R.string.Sign_Up)))
                        102031 -> ToastUtils.showShortToast(message
                                ?: AndroidUtils.getString2(R.string.Please_enter_a_valid_email_address))
                        else -> ToastUtils.showShortToast(message ?: AndroidUtils.getString2(R.string.tip_unknown_error))
                    }
                    // Logs a failure event whose result value carries the code; for example, code
                    // 103001 gives "failed: 103001".
                    Analytics.sendEvent("login_page_mail_forgotpassword", "login", "email", null,
                            CollectionHelper.buildMap("result", String.format("failed: %s", code)))
                }

                // A network error only shows a toast and sends no analytics event.
                override fun onNetworkError() {
                    ToastUtils.showShortToast(AndroidUtils.getString2(R.string.network_error))
                }

                // Closes the progress dialog the view opened, after success and after failure.
                override fun onFinish() {
                    view?.setButtonEnabled(false)
                }

                override fun onSuccess(resultModel: LoginResultModel) {
                    // Only when handleLoginResult accepts the result, with login type 4, does the
                    // view get showError and a success event get logged. A rejected result does
                    // nothing here apart from onFinish.
                    if (UserHelper.handleLoginResult(resultModel, 4)) {
                        view?.showError()
                        Analytics.sendEvent("login_page_mail_forgotpassword", "login", "email", null, CollectionHelper.buildMap("result", "success"))
                    }
                }
            })
    }

    override fun sendVerificationEmail(email: String?) {
        // TextUtils.isEmpty is true for null, so this return also makes email non-null for the !!
        // below. It returns without touching the view, so nothing calls setButtonEnabled on this
        // path.
        if (TextUtils.isEmpty(email)) return
        val holder = EmailHolder(email!!)
        ApiClient.API
            .resetPassword(holder)
            .compose(RxUtils.getRetryTransformer())
            .subscribe(object : ApiObserver<Any>() {
                // Uses the same message-or-fallback pattern as login but without the
                // wrong-credentials code, so 202003 here falls through to tip_unknown_error.
                override fun onError(code: Int, message: String?) {
                    // Server error codes: email not registered, invalid email
                    when (code) {
                        103001 -> ToastUtils.showShortToast(message
                                ?: AndroidUtils.getFormattedString(R.string.user_email_need_register, AndroidUtils.getString2(R.string.Sign_Up)))
                        102031 -> ToastUtils.showShortToast(message
                                ?: AndroidUtils.getString2(R.string.Please_enter_a_valid_email_address))
                        else -> ToastUtils.showShortToast(message ?: AndroidUtils.getString2(R.string.tip_unknown_error))
                    }
                    // Events here use "request" and "resend" instead of "login" and "email", so
                    // reset attempts can be told apart from login attempts.
                    Analytics.sendEvent("login_page_mail_forgotpassword", "request", "resend", null,
                            CollectionHelper.buildMap("result", String.format("failed: %s", code)))
                }

                override fun onNetworkError() {
                    ToastUtils.showShortToast(AndroidUtils.getString2(R.string.network_error))
                }

                override fun onFinish() {
                    view?.setButtonEnabled(false)
                }

                // The response body is ignored; any success just shows the sent toast.
                override fun onSuccess(result: Any) {
                    ToastUtils.showShortToast(AndroidUtils.getString2(R.string.Send_a_success))
                    Analytics.sendEvent("login_page_mail_forgotpassword", "request", "resend", null,
                            CollectionHelper.buildMap("result", "success"))
                }
            })
    }

}
