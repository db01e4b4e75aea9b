package com.lorrenia.starmaker.user.login

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.StringHelper
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserAuthRepository
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginRespResult
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.network.HttpClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.i

class LoginPresenterImpl : LoginContract.LoginPresenter() {

    override fun getViewClass(): Class<*> = LoginContract.LoginView::class.java

    override fun requestLoginResult(loginModel: LoginModel): i<LoginRespResult> {
        // The anonymous device id is added only when nobody is signed in and the session is
        // anonymous. Otherwise the model is sent unchanged.
        if (UserHelper.isLoggedOut()) {
            if (UserHelper.isAnonymous()) {
                loginModel.anonDeviceId = DeviceUtils2.getDeviceId()
            }
        }
        // No subscription happens here; the caller subscribes to the returned stream.
        return HttpClient.API.login(loginModel)
                .a(AndroidSchedulers.mainThread())
                .a(RxUtils.applyNetworkSchedulers())
    }

    override fun requestLogin(loginModel: LoginModel): i<LoginResultModel> {
        return UserAuthRepository.login(loginModel)
    }

    override fun requestRegister(registerModel: RegisterModel): i<LoginResultModel> {
        return UserAuthRepository.register(registerModel)
    }


    override fun buildTermsText(listener: TermsListener): CharSequence {
        val term = AndroidUtils.getString(R.string.terms_of_service)
        val privacy = AndroidUtils.getString(R.string.privacy_policy)
        // Each span attaches wherever its term or privacy string appears in the formatted text.
        // Terms are applied first, then privacy on that result.
        return StringHelper.applySpan(StringHelper.applySpan(AndroidUtils.getFormattedString(R.string.signup_loading_page_new, term, privacy), term, TermsOfServiceSpan(listener)), privacy, PrivacyPolicySpan(listener))
    }

    override fun getRegisterSource(registerModel: RegisterModel): String? {
        var source: String? = null
        // Any mode other than the four listed returns null. "phone" maps to a facebook-prefixed
        // source.
        when (registerModel.mode) {
            "google" -> source = "google_register"
            "facebook" -> source = "facebook_register"
            "phone" -> source = "facebook_phone_register"
            "email" -> source = "email_register"
        }
        return source
    }


    /**
     * With no attached view, the login type falls back to 0.
     */
    override fun isLoginSuccessful(model: LoginResultModel): Boolean = UserHelper.handleLoginResult(model, view?.getLoginType() ?: 0)


    class TermsOfServiceSpan(private val listener: TermsListener) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onTermsOfServiceClick()
        }

        // super is not called, so the default link color is not applied and the text keeps its
        // current color.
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
