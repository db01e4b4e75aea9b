package com.lorrenia.starmaker.user.login

import android.content.Intent
import android.os.Bundle
import com.facebook.login.m
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.starmaker.user.UserConstants
import com.lorrenia.starmaker.user.kit.FacebookHelper
import com.lorrenia.starmaker.user.kit.GoogleHelper
import com.lorrenia.starmaker.user.model.ThirdPartyModel
import java.util.Arrays

class AuthShadowActivity: BaseActivity() {
    private val facebookHelper: FacebookHelper by lazy {
        FacebookHelper()
    }
    private val googleHelper: GoogleHelper by lazy {
        GoogleHelper()
    }
    /**
     * A missing extra gives NONE, which onCreate answers right away with RESULT_FAILED.
     */
    private val connectType by lazy {
        intent.getIntExtra("key_connect_type", ConnectType.NONE)
    }

    private val isAccountKitCustom by lazy {
        intent.getBooleanExtra("key_accountkit_custom", false)
    }


    /**
     * Every success result carries the connect type the activity was started with, under the same
     * key it was read from.
     */
    private val resultIntent by lazy {
        Intent().apply {
            putExtra("key_connect_type", connectType)
        }
    }

    /**
     * Every analytics event from this screen uses this fixed source.
     */
    private val logSource: String
        get() = "shadow"

    object ConnectType {
        @JvmField var NONE = -1
        @JvmField var FACEBOOK = 100001
        @JvmField var GOOGLE = 100002
        @JvmField var ACCOUNT_KIT = 100003
        const val DEFAULT = 100004
    }

    /**
     * These custom codes are passed to setResult in place of the platform's result constants, so
     * callers must compare against these values. They must stay distinct from one another and from
     * the ConnectType values.
     */
    object ResultCode {
        @JvmField var RESULT_FAILED = 500001
        @JvmField var RESULT_CANCELED = 500002
        @JvmField var RESULT_SUCCESS = 500003
        @JvmField var RESULT_OTHER = 500004
        const val RESULT_EXTRA = 500005
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The branches compare against the current values of the @JvmField vars, so reassigning
        // one changes which branch matches.
        when(connectType){
            ConnectType.NONE -> {
                setResult(ResultCode.RESULT_FAILED)
                finish()
            }
            ConnectType.FACEBOOK -> {
                // Every provider logs "request_connect" when it starts, then "connect" with a
                // result of cancel, failed or success.
                Analytics.getInstance().sendEvent(logSource, "request_connect", "facebook", null, null)
                val facebookListener = object : FacebookHelper.FacebookLoginListener {
                    override fun onCancel() {
                        Analytics.getInstance().sendEvent(logSource, "connect", "facebook", null, CollectionHelper.buildMap("result", "cancel"))
                        setResult(ResultCode.RESULT_CANCELED)
                        finish()
                    }

                    override fun onError() {
                        Analytics.getInstance().sendEvent(logSource, "connect", "facebook", null, CollectionHelper.buildMap("result", "failed"))
                        setResult(ResultCode.RESULT_FAILED)
                        finish()
                    }

                    override fun onSuccess(facebookModel: ThirdPartyModel.FacebookModel) {
                        Analytics.getInstance().sendEvent(logSource, "connect", "facebook", null, CollectionHelper.buildMap("result", "success"))
                        resultIntent.putExtra("key_connect_data", facebookModel)
                        setResult(ResultCode.RESULT_SUCCESS, resultIntent)
                        finish()
                    }
                }
                // The callback is registered before the login starts, and onActivityResult passes
                // the result to the same callbackManager. Without that, none of the listener
                // methods would run.
                m.a().a(facebookHelper.callbackManager, FacebookHelper.LoginCallback(facebookListener))
                // Drop any session that is still active before a new login.
                if (com.facebook.a_2.a() != null) {
                    m.a().b()
                }
                m.a().a(this, Arrays.asList(*UserConstants.FACEBOOK_PERMISSIONS))
            }
            ConnectType.GOOGLE -> {
                Analytics.getInstance().sendEvent(logSource, "request_connect", "google", null, null)
                val connectionFailedListener = com.google.android.gms.common.api.d.c { error ->
                    // The message is built but never written anywhere.
                    val message = "init google client error: " + error.c().toString() + "-->" + error.d()
                }
                // The client is built only when googleHelper has none yet, so a client that
                // already exists is reused with its options.
                if (googleHelper.apiClient == null) {
                    val options = GoogleSignInOptions.a_2(GoogleSignInOptions.f)
                            .b("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                            .a(Scope("https://www.googleapis.com/auth/contacts.readonly"),
                                    Scope("https://www.googleapis.com/auth/plus.login"),
                                    Scope("https://www.googleapis.com/auth/user.addresses.read"),
                                    Scope("https://www.googleapis.com/auth/user.birthday.read"),
                                    Scope("https://www.googleapis.com/auth/user.emails.read"),
                                    Scope("https://www.googleapis.com/auth/user.phonenumbers.read"),
                                    Scope("https://www.googleapis.com/auth/userinfo.email"),
                                    Scope("https://www.googleapis.com/auth/userinfo.profile"))
                            .a("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com").b().c().d()
                    googleHelper.apiClient = com.google.android.gms.common.api.d.a_2(this)
                            .a(this, connectionFailedListener)
                            .a(com.google.android.gms.auth.api.a_2.e, options)
                            .a()
                }
                if (googleHelper.apiClient!!.j()) {
                    com.google.android.gms.auth.api.a_2.h.b(googleHelper.apiClient)
                }
                // The request code 10002 must match the check in onActivityResult, or the Google
                // result is never read.
                startActivityForResult(com.google.android.gms.auth.api.a_2.h.a(googleHelper.apiClient), 10002)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(connectType){
            ConnectType.FACEBOOK -> {
                facebookHelper.callbackManager.a(requestCode, resultCode, data)
            }
            ConnectType.GOOGLE -> {
                val googleListener = object : GoogleHelper.GoogleLoginListener {
                    override fun onError(errorData: Int) {
                        // The code given here goes straight to setResult, so it must be one of the
                        // ResultCode values.
                        Analytics.getInstance().sendEvent(logSource, "connect", "google", null, CollectionHelper.buildMap("result", "failed"))
                        setResult(errorData)
                        finish()
                    }

                    override fun onSuccess(googleModel: ThirdPartyModel.GoogleModel) {
                        Analytics.getInstance().sendEvent(logSource, "connect", "google", null, CollectionHelper.buildMap("result", "success"))
                        resultIntent.putExtra("key_connect_data", googleModel)
                        setResult(ResultCode.RESULT_SUCCESS, resultIntent)
                        finish()
                    }

                }
                // 10002 is the request code used for the Google sign-in intent.
                if (requestCode == 10002 && data != null) {
                    val result = com.google.android.gms.auth.api.a_2.h.a(data)
                    val account = result.a()
                    val statusCode = result.b().c()
                    val model = ThirdPartyModel.GoogleModel(account?.a(), account?.c())
                    // Success needs both the token and the server auth code. If the account is
                    // null, both are null and this falls to the error path.
                    if (model.token != null && model.serviceAuthCode != null) {
                        if (googleHelper.apiClient != null) {
                            if (!googleHelper.apiClient!!.k()) {
                                if (!googleHelper.apiClient!!.j()) {
                                    googleHelper.apiClient!!.e()
                                }
                            }
                        }
                        googleListener.onSuccess(model)
                    } else {
                        // The return keeps googleListener.onError from running a second time with
                        // RESULT_FAILED after a cancel has already been reported and finish()
                        // called.
                        if (statusCode == googleHelper.cancelStatusCode) {
                            googleListener.onError(ResultCode.RESULT_CANCELED)
                            return
                        }
                        googleListener.onError(ResultCode.RESULT_FAILED)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(ResultCode.RESULT_CANCELED)
        Analytics.getInstance().sendEvent(logSource, "click", "back", null, null)
        finish()
    }
}
