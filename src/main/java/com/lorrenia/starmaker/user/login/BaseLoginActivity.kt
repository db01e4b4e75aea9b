package com.lorrenia.starmaker.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.StarMakerButton
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.screen.KeyboardUtils
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.ThirdPartyModel
import com.lorrenia.starmaker.user.view.InputEditText

/**
 * The login screen that LoginPageActivity and LoginDialogActivity share. The subclass sets its
 * layout in setupContent(); that layout holds the views bound here: the email and password fields
 * with their login button and forgot-password link, the Facebook and Google buttons, and the terms
 * text. Every login goes through LoginPresenterImpl. After a login the session is saved with
 * getLoginType(), then navigateToHome() runs and the screen closes with RESULT_OK.
 */
abstract class BaseLoginActivity : MvpActivity<LoginContract.LoginView, LoginContract.LoginPresenter>(),
        LoginContract.LoginView, LoginPresenterImpl.TermsListener {

    private val emailEdit: InputEditText by bindView(R.id.et_login_email)
    private val passwordEdit: InputEditText by bindView(R.id.et_login_password)
    private val forgotPasswordView: TextView by bindView(R.id.tv_forgot_password)
    private val emailLoginButton: StarMakerButton by bindView(R.id.btn_login_email)
    private val facebookButton: View by bindView(R.id.btn_login_facebook)
    private val googleButton: View by bindView(R.id.btn_login_google)
    private val termsView: TextView by bindView(R.id.tv_login_terms)

    val progressView: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * The link to open after login, from the "deep_link_url" extra; null when none was given.
     */
    var deepLinkUrl: String? = null

    /**
     * The account type of the running login: 1 Facebook, 2 Google, 4 email.
     */
    private var loginType = 0

    /**
     * Inflates the subclass's layout. It must contain the login views bound above.
     */
    abstract fun setupContent()

    /**
     * Opens the screen that follows a login.
     */
    abstract fun navigateToHome()

    override fun createPresenter(): LoginContract.LoginPresenter = LoginPresenterImpl()

    override fun getLoginType(): Int = loginType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deepLinkUrl = intent.getStringExtra(KEY_DEEP_LINK_URL)
        setupContent()

        emailEdit.setInputMode(InputEditText.InputMode.getEmailMode())
        emailEdit.hint = getString(R.string.user_text_email)
        passwordEdit.setInputMode(InputEditText.InputMode.getPasswordMode())
        passwordEdit.hint = getString(R.string.user_text_password)

        termsView.text = presenter.buildTermsText(this)
        termsView.movementMethod = LinkMovementMethod.getInstance()

        emailLoginButton.listener = object : StarMakerButton.ClickListener {
            override fun onClick(view: View) {
                loginWithEmail()
            }
        }
        forgotPasswordView.setOnClickListener {
            val intent = Intent(this, ForgetPasswordActivity::class.java)
            intent.putExtra("user_email", emailEdit.text.trim())
            startActivityForResult(intent, REQUEST_FORGET_PASSWORD)
        }
        facebookButton.setOnClickListener { connect(AuthShadowActivity.ConnectType.FACEBOOK, 1) }
        googleButton.setOnClickListener { connect(AuthShadowActivity.ConnectType.GOOGLE, 2) }
    }

    private fun loginWithEmail() {
        val email = emailEdit.text.trim()
        val password = passwordEdit.text
        if (email.isEmpty()) {
            emailEdit.warning = getString(R.string.user_warning_email_empty)
            return
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEdit.warning = getString(R.string.Please_enter_a_valid_email_address)
            return
        }
        if (password.isEmpty()) {
            passwordEdit.warning = getString(R.string.user_warning_password_empty)
            return
        }
        KeyboardUtils.hideKeyboard(this)
        loginType = 4
        login(LoginModel("email", email, password, null, null))
    }

    /**
     * Signs in with the third-party account through AuthShadowActivity; its token comes back in
     * onActivityResult.
     */
    private fun connect(connectType: Int, type: Int) {
        loginType = type
        val intent = Intent(this, AuthShadowActivity::class.java)
        intent.putExtra("key_connect_type", connectType)
        startActivityForResult(intent, REQUEST_CONNECT)
    }

    private fun login(model: LoginModel) {
        progressView.show()
        val callback = LoginCallback(model)
        presenter.requestLogin(model).subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CONNECT -> {
                if (resultCode != AuthShadowActivity.ResultCode.RESULT_SUCCESS || data == null) {
                    if (resultCode == AuthShadowActivity.ResultCode.RESULT_FAILED) {
                        ToastUtils.showShortToast(AndroidUtils.getString2(R.string.tip_unknown_error))
                    }
                    return
                }
                when (val connectData = data.getParcelableExtra<Parcelable>("key_connect_data")) {
                    is ThirdPartyModel.FacebookModel ->
                        login(LoginModel("facebook", null, null, connectData.token, null))
                    is ThirdPartyModel.GoogleModel ->
                        login(LoginModel("google", null, null, connectData.token, connectData.serviceAuthCode))
                }
            }
            // Both screens save the session themselves before answering RESULT_OK.
            REQUEST_FORGET_PASSWORD, REQUEST_EMAIL_CONFIRM -> {
                if (resultCode == Activity.RESULT_OK) {
                    onLoginDone()
                }
            }
        }
    }

    /**
     * The link the page was opened with (the "deep_link_url" extra) is opened in place of the
     * next page, as LoginPageActivity's skip does.
     */
    private fun onLoginDone() {
        val link = deepLinkUrl
        if (link != null && (link.startsWith("http://") || link.startsWith("https://") || link.startsWith("sm://"))) {
            UrlRouter.openUrl(this, link)
        } else {
            navigateToHome()
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A third-party account the server does not know yet is signed up on the email confirmation
     * screen, with the token it was signed in with.
     */
    private fun openEmailSignUp(model: LoginModel) {
        val intent = Intent(this, EmailConfirmActivity::class.java)
        intent.putExtra("prefill_token", model.token)
        intent.putExtra("prefill_auth_code", model.authServiceCode)
        startActivityForResult(intent, REQUEST_EMAIL_CONFIRM)
    }

    override fun onTermsOfServiceClick() {
        AppRouter.openTermsOfService(this)
    }

    override fun onPrivacyPolicyClick() {
        AppRouter.openPrivacyPolicy(this)
    }

    private inner class LoginCallback(private val model: LoginModel) : ApiObserver<LoginResultModel>() {

        override fun onSuccess(result: LoginResultModel) {
            val success = presenter.isLoginSuccessful(result)
            Analytics.sendEvent(page, "login", model.loginMode, source,
                    CollectionHelper.buildMap("result", if (success) "success" else "failed"))
            if (success) {
                onLoginDone()
            } else {
                ToastUtils.showShortToast(AndroidUtils.getString2(R.string.tip_unknown_error))
            }
        }

        override fun onError(errorCode: Int, msg: String?) {
            Analytics.sendEvent(page, "login", model.loginMode, source,
                    CollectionHelper.buildMap("result", String.format("failed: %s", errorCode)))
            // A third-party account with no match on the server is signed up instead.
            if (model.loginMode != "email" && (errorCode == ERROR_NOT_REGISTERED || errorCode == ERROR_WRONG_PASSWORD)) {
                openEmailSignUp(model)
                return
            }
            // The server's message wins, as on the forgot-password screen; the local text is shown
            // only when it sends none.
            when (errorCode) {
                ERROR_WRONG_PASSWORD -> passwordEdit.warning = msg ?: AndroidUtils.getString2(R.string.Username_or_password_is_not_correct)
                ERROR_NOT_REGISTERED -> emailEdit.warning = msg ?: AndroidUtils.getFormattedString(R.string.user_email_need_register, AndroidUtils.getString2(R.string.Sign_Up))
                ERROR_INVALID_EMAIL -> emailEdit.warning = msg ?: AndroidUtils.getString2(R.string.Please_enter_a_valid_email_address)
                else -> ToastUtils.showShortToast(msg ?: AndroidUtils.getString2(R.string.tip_unknown_error))
            }
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(AndroidUtils.getString2(R.string.network_error))
        }

        override fun onFinish() {
            progressView.dismiss()
        }
    }

    companion object {
        const val KEY_DEEP_LINK_URL = "deep_link_url"
        private const val REQUEST_CONNECT = 301
        private const val REQUEST_FORGET_PASSWORD = 302
        private const val REQUEST_EMAIL_CONFIRM = 303
        // The server's codes for a wrong password, an unknown account and an invalid address.
        private const val ERROR_WRONG_PASSWORD = 202003
        private const val ERROR_NOT_REGISTERED = 103001
        private const val ERROR_INVALID_EMAIL = 102031
    }
}
