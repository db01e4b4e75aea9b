/*
 * Implements the login presenter. Login and register calls go to UserHelper and the API client,
 * and the sign-up terms sentence is built with two clickable spans. requestLoginResult calls the
 * login endpoint directly, adding the device id for an anonymous session, while requestLogin and
 * requestRegister return UserHelper's observables unchanged. The spans call back into a
 * TermsListener that the caller supplies.
 */
package com.lorrenia.starmaker.user.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.StringHelper
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginRespResult
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class LoginPresenterImpl : LoginContract.LoginPresenter() {

    override fun getViewClass(): Class<*> = LoginContract.LoginView::class.java

    override fun requestLoginResult(loginModel: LoginModel): Observable<LoginRespResult> {
        // The anonymous device id is added only when a session is stored and it is anonymous.
        // Otherwise the model is sent unchanged.
        if (UserHelper.isLoggedIn) {
            if (UserHelper.isAnonymous) {
                loginModel.anonDeviceId = DeviceUtils3.getDeviceId()
            }
        }
        // Subscribers receive results on the Android main thread, and the retry transformer is
        // composed after observeOn.
        return ApiClient.API.login(loginModel)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.getRetryTransformer())
    }

    override fun requestLogin(loginModel: LoginModel): Observable<LoginResultModel> {
        return UserHelper.login(loginModel)
    }

    override fun requestRegister(registerModel: RegisterModel): Observable<LoginResultModel> {
        return UserHelper.register(registerModel)
    }


    override fun buildTermsText(listener: TermsListener): CharSequence {
        val term = AndroidUtils.getString2(R.string.terms_of_service)
        val privacy = AndroidUtils.getString2(R.string.privacy_policy)
        // Formats the sentence with both labels, applies a terms span using the terms label, then
        // applies a privacy span to that result using the privacy label.
        return StringHelper.applySpan(StringHelper.applySpan(AndroidUtils.getFormattedString(R.string.signup_loading_page_new, term, privacy), term, TermsOfServiceSpan(listener)), privacy, PrivacyPolicySpan(listener))
    }

    override fun getRegisterSource(registerModel: RegisterModel): String? {
        var source: String? = null
        // Maps the register mode to an analytics source name; "phone" becomes
        // "facebook_phone_register", and any other mode, including null, returns null.
        when (registerModel.mode) {
            "google" -> source = "google_register"
            "facebook" -> source = "facebook_register"
            "phone" -> source = "facebook_phone_register"
            "email" -> source = "email_register"
        }
        return source
    }


    /**
     * Passes the view's login type to handleLoginResult, or 0 when no view is attached.
     */
    override fun isLoginSuccessful(model: LoginResultModel): Boolean = UserHelper.handleLoginResult(model, view?.getLoginType() ?: 0)


    class TermsOfServiceSpan(private val listener: TermsListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onTermsOfServiceClick()
        }

        // Does not call super, so the link color ClickableSpan would normally set is not applied;
        // the text is only underlined and anti-aliased and keeps the paint's current color.
        override fun updateDrawState(ds: TextPaint) {
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }
    }

    class PrivacyPolicySpan(private val listener: TermsListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onPrivacyPolicyClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }
    }

    interface TermsListener {

        fun onTermsOfServiceClick()

        fun onPrivacyPolicyClick()
    }
}
