/*
 * Collects and confirms an email address to finish a sign-up that began with a token passed in the
 * launching Intent. When Google Play services are available, it first opens the account picker,
 * and a picked name that contains "@" fills the field. Tapping confirm runs presenter.checkEmail
 * and, only for a valid address, chains presenter.register with a RegisterModel. Both requests
 * report to the shared registerCallback. authType is set inside that chain just before register,
 * and the callback reads it to pick analytics tags. A login that UserHelper accepts ends the
 * screen with RESULT_OK.
 */
package com.lorrenia.starmaker.user.login

import android.accounts.AccountManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.common.AccountPicker
import com.lorrenia.common.view.StarMakerButton
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.screen.KeyboardUtils
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.CheckEmailModel
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.view.InputEditText
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

class EmailConfirmActivity : MvpActivity<RegisterContract.RegisterView, RegisterContract.RegisterPresenterBase>(), RegisterContract.RegisterView {

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val emailEdit: InputEditText by bindView(R.id.et_email_input)

    private val confirmButton: StarMakerButton by bindView(R.id.btw_email_confirm)

    private val switchPhoneText: TextView by bindView(R.id.tv_switch_phone)

    /**
     * Read lazily on first access, which happens inside the checkEmail chain; if the extra is
     * absent it stays null and null is assigned to the model.
     */
    private val prefillToken: String? by lazy {
        intent.getStringExtra("prefill_token")
    }

    private val prefillAuthCode: String? by lazy {
        intent.getStringExtra("prefill_auth_code")
    }

    // 1: Facebook sign-up, 2: Google sign-up
    private var authType: Int = 0

    private val registerModel by lazy { RegisterModel() }
    /**
     * Set from the field on each confirm tap and read later inside the flatMap lambda, once the
     * check response arrives.
     */
    private var email = ""

    override fun createPresenter(): RegisterContract.RegisterPresenterBase {
        return RegisterPresenter()
    }

    override fun getPage(): String {
        return "email_confirm_page"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_confirm)

        setSupportActionBar(toolbar)
        toolbar.navigationIcon = null

        emailEdit.setInputMode(InputEditText.InputMode.getEmailMode())
        emailEdit.hint = getString(R.string.user_text_email)
        confirmButton.style = StarMakerButton.ButtonStyle.styleSolidAlt

        switchPhoneText.paint.flags = switchPhoneText.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        emailEdit.warning = ""

        // The picker result comes back through onActivityResult under request code 107; if no
        // activity can handle the Intent, the exception is swallowed and the user types the
        // address instead.
        if (DeviceUtils3.isGooglePlayServicesAvailable()) {
            try {
                val chooseAccountIntent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null)
                startActivityForResult(chooseAccountIntent, 107)
            } catch (e: ActivityNotFoundException) {
            }
        }
        // Starts disabled; the listener below enables it once the field holds any text, with no
        // format check, since validity is judged by the checkEmail response.
        confirmButton.clickAble = false
        emailEdit.textChangeListener = object : InputEditText.TextChangeListener {
            override fun onTextChange(text: String?) {
                if (text.isNullOrEmpty()) {
                    emailEdit.warning = getString(R.string.user_warning_email_empty)
                    confirmButton.clickAble = false
                } else {
                    confirmButton.clickAble = true
                    emailEdit.warning = ""
                }
            }
        }

        confirmButton.listener = object : StarMakerButton.ClickListener {
            override fun onClick(view: View) {
                email = emailEdit.text

                // Repeats the text listener's empty check, because a tap can arrive while the
                // field is empty.
                if (email.isEmpty()) {
                    emailEdit.warning = getString(R.string.user_warning_email_empty)
                    confirmButton.clickAble = false
                } else {
                    // flatMap turns a valid CheckEmailModel into the register request and an
                    // invalid one into an empty Observable, so registerCallback sees only register
                    // results or errors from either request; Int.MAX_VALUE is the maxConcurrency
                    // argument.
                    presenter
                            .checkEmail(email)
                            .flatMap<LoginResultModel>(
                                    Function<CheckEmailModel, Observable<LoginResultModel>> { checkEmailModel ->
                                        if (checkEmailModel.isValid ?: false) {
                                            registerModel.emailAddress = email
                                            // The auth code decides the sign-up type: if
                                            // prefill_auth_code is present, both code and token
                                            // are sent and authType becomes 2; otherwise only the
                                            // token is sent and authType becomes 1.
                                            if (prefillAuthCode != null) {
                                                registerModel.authServiceCode = prefillAuthCode
                                                registerModel.token = prefillToken
                                                authType = 2
                                            } else {
                                                registerModel.token = prefillToken
                                                authType = 1
                                            }
                                            return@Function presenter.register(registerModel)
                                        } else {
                                            // A null isValid counts as invalid; the server
                                            // message, or a generic one, goes to the field
                                            // warning, and the empty Observable completes without
                                            // calling onSuccess or onError.
                                            val errorMsg = checkEmailModel.invalidMessage
                                                    ?: getString(R.string.tip_unknown_error)
                                            emailEdit.warning = errorMsg
                                            return@Function Observable.empty()
                                        }
                                    }, Int.MAX_VALUE)
                            .subscribe(registerCallback)
                    addDisposable(registerCallback.disposable)
                }
                // Sent on every tap, including the empty-field case.
                Analytics.sendEvent("email_confirm_page", "click", "email_confirm", source, null)
            }
        }
        // asks the caller to switch to phone sign-up
        switchPhoneText.setOnClickListener {
            setResult(205003)
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request code 107, the code used in onCreate, is handled.
        if (resultCode == RESULT_OK && 107 == requestCode) {
            val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            // Names without "@" are ignored, so whatever the user typed stays in the field.
            if (accountName?.contains("@") == true) {
                emailEdit.text = accountName ?: ""
                emailEdit.setFocus(false)
                KeyboardUtils.hideKeyboard(this)
            }
        }
    }

    /**
     * One observer instance serves every confirm tap and both requests in the chain; it reads
     * authType when a callback runs, not when the request starts.
     */
    private val registerCallback = object : ApiObserver<LoginResultModel>() {
        override fun onFinish() {
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(AndroidUtils.getString2(R.string.network_error))
        }

        override fun onError(errorCode: Int, msg: String?) {
            when (errorCode) {
                // the token was already used for a registration
                202006 -> {
                    // Disables the button; editing the text enables it again through the text
                    // listener.
                    ToastUtils.showShortToast(msg
                            ?: AndroidUtils.getString2(R.string.tip_upload_repeat_token))
                    confirmButton.clickAble = false
                }
                else -> ToastUtils.showShortToast(msg
                        ?: AndroidUtils.getString2(R.string.tip_unknown_error))
            }
            val trackTag = when (authType) {
                1 -> "facebook"
                2 -> "google"
                else -> null
            }
            // Failures while authType is still 0, such as a checkEmail error on the first tap, are
            // not tracked; otherwise the result is logged as, for example, "failed: 202006".
            trackTag ?: return
            Analytics.sendEvent(
                    "email_confirm_page",
                    "register",
                    trackTag,
                    source,
                    CollectionHelper.buildMap("result", String.format("failed: %s", errorCode)))
        }

        override fun onSuccess(loginResultModel: LoginResultModel) {
            // Only when UserHelper.handleLoginResult returns true does the screen close with
            // RESULT_OK and log completion; otherwise this callback does nothing.
            if (UserHelper.handleLoginResult(loginResultModel, authType)) {
                setResult(RESULT_OK)
                finish()
                var trackTagFirst: String? = null
                var tracKeyTagSecond: String? = null
                when (authType) {
                    1 -> {
                        trackTagFirst = "facebook"
                        tracKeyTagSecond = "facebook_auth"
                    }
                    2 -> {
                        trackTagFirst = "google"
                        tracKeyTagSecond = "google_auth"
                    }
                }
                // Completion is logged only for authType 1 or 2: to AppsFlyer with a type such as
                // google_auth, and to Analytics together with the phone-first preference.
                trackTagFirst ?: return
                val options = HashMap<String, Any?>()
                options["type"] = tracKeyTagSecond
                AppsFlyerLib.getInstance().logEvent(App.INSTANCE, "complete_registration", options)
                Bundle().putString("type", tracKeyTagSecond)
                Analytics.sendEvent("email_confirm_page", "register", trackTagFirst, source, CollectionHelper.buildMap(
                        "result", "success",
                        "isPhoneFirst", AppPreferences.isPhoneFirstMccDevice.toString()
                ))
            }
        }
    }
}
