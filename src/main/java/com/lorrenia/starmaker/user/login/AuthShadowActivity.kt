/*
 * Runs a Facebook or Google sign-in inside an activity that another screen starts for a result,
 * picking the provider from the connect type extra. onCreate starts the chosen flow, and the
 * provider's answer comes back through onActivityResult. Each path sends an analytics event, sets
 * one of the ResultCode values and finishes. Only a success attaches resultIntent, which carries
 * the connect type and the provider model under key_connect_data. Back press and a missing connect
 * type end the activity at once, as canceled or failed.
 */
package com.lorrenia.starmaker.user.login

import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.starmaker.user.LoginTips
import com.lorrenia.starmaker.user.animation.FacebookLogin
import com.lorrenia.starmaker.user.animation.GoogleLogin
import com.lorrenia.starmaker.user.model.ThirdPartyModel
import java.util.Arrays

class AuthShadowActivity: BaseActivity() {
    private val facebookHelper: FacebookLogin by lazy {
        FacebookLogin()
    }
    private val googleHelper: GoogleLogin by lazy {
        GoogleLogin()
    }
    /**
     * Read once from the extras. A missing extra yields NONE, which makes onCreate report
     * RESULT_FAILED and finish at once.
     */
    private val connectType by lazy {
        intent.getIntExtra("key_connect_type", ConnectType.NONE)
    }

    private val isAccountKitCustom by lazy {
        intent.getBooleanExtra("key_accountkit_custom", false)
    }


    /**
     * Built lazily on the first success, so the failure and cancel paths return no data intent.
     * The connect type inside lets the caller tell which provider answered.
     */
    private val resultIntent by lazy {
        Intent().apply {
            putExtra("key_connect_type", connectType)
        }
    }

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
     * These values go to setResult in place of the platform result codes, so callers compare
     * against them.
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
        when(connectType){
            ConnectType.NONE -> {
                setResult(ResultCode.RESULT_FAILED)
                finish()
            }
            ConnectType.FACEBOOK -> {
                Analytics.sendEvent(logSource, "request_connect", "facebook", null, null)
                val facebookListener = object : FacebookLogin.FacebookLoginListener {
                    override fun onCancel() {
                        Analytics.sendEvent(logSource, "connect", "facebook", null, CollectionHelper.buildMap("result", "cancel"))
                        setResult(ResultCode.RESULT_CANCELED)
                        finish()
                    }

                    override fun onError() {
                        Analytics.sendEvent(logSource, "connect", "facebook", null, CollectionHelper.buildMap("result", "failed"))
                        setResult(ResultCode.RESULT_FAILED)
                        finish()
                    }

                    override fun onSuccess(facebookModel: ThirdPartyModel.FacebookModel) {
                        Analytics.sendEvent(logSource, "connect", "facebook", null, CollectionHelper.buildMap("result", "success"))
                        resultIntent.putExtra("key_connect_data", facebookModel)
                        setResult(ResultCode.RESULT_SUCCESS, resultIntent)
                        finish()
                    }
                }
                // The callback is registered before the login call so that the answer routed
                // through onActivityResult reaches facebookListener. Each outcome finishes this
                // activity with its own result code.
                LoginManager.getInstance().registerCallback(facebookHelper.mCallbackManager, FacebookLogin.FacebookLoginCallback(facebookListener))
                // Drop any session that is still active before a new login.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                }
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(*LoginTips.facebookPermissions))
            }
            ConnectType.GOOGLE -> {
                Analytics.sendEvent(logSource, "request_connect", "google", null, null)
                val connectionFailedListener = GoogleApiClient.OnConnectionFailedListener { error ->
                    // The message is built but never written anywhere.
                    val message = "init google client error: " + error.errorCode.toString() + "-->" + error.errorMessage
                }
                // The client is built only once per helper, and the helper lives as long as this
                // activity. enableAutoManage ties the client's connection to this activity's
                // lifecycle and reports failures to connectionFailedListener.
                if (googleHelper.googleApiClient == null) {
                    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                            .requestScopes(Scope("https://www.googleapis.com/auth/contacts.readonly"),
                                    Scope("https://www.googleapis.com/auth/plus.login"),
                                    Scope("https://www.googleapis.com/auth/user.addresses.read"),
                                    Scope("https://www.googleapis.com/auth/user.birthday.read"),
                                    Scope("https://www.googleapis.com/auth/user.emails.read"),
                                    Scope("https://www.googleapis.com/auth/user.phonenumbers.read"),
                                    Scope("https://www.googleapis.com/auth/userinfo.email"),
                                    Scope("https://www.googleapis.com/auth/userinfo.profile"))
                            .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com").requestEmail().requestProfile().build()
                    googleHelper.googleApiClient = GoogleApiClient.Builder(this)
                            .enableAutoManage(this, connectionFailedListener)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                            .build()
                }
                // A connected client is signed out first, mirroring the Facebook branch dropping
                // an active session before a new login.
                if (googleHelper.googleApiClient!!.isConnected) {
                    Auth.GoogleSignInApi.signOut(googleHelper.googleApiClient)
                }
                // This request code must match the check in onActivityResult, or the Google result
                // is ignored.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleHelper.googleApiClient), 10002)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(connectType){
            ConnectType.FACEBOOK -> {
                // Facebook's result is handed to the callback manager registered in onCreate,
                // which is what triggers facebookListener. Without this forwarding no Facebook
                // outcome would arrive.
                facebookHelper.mCallbackManager.onActivityResult(requestCode, resultCode, data)
            }
            ConnectType.GOOGLE -> {
                val googleListener = object : GoogleLogin.GoogleLoginListener {
                    // The error argument is itself a ResultCode value and becomes the activity
                    // result unchanged.
                    override fun onError(errorData: Int) {
                        Analytics.sendEvent(logSource, "connect", "google", null, CollectionHelper.buildMap("result", "failed"))
                        setResult(errorData)
                        finish()
                    }

                    override fun onSuccess(googleModel: ThirdPartyModel.GoogleModel) {
                        Analytics.sendEvent(logSource, "connect", "google", null, CollectionHelper.buildMap("result", "success"))
                        resultIntent.putExtra("key_connect_data", googleModel)
                        setResult(ResultCode.RESULT_SUCCESS, resultIntent)
                        finish()
                    }

                }
                // 10002 is the request code used for the Google sign-in intent.
                if (requestCode == 10002 && data != null) {
                    // When sign-in gives no account, both fields of the model below become null
                    // and the error path is taken.
                    val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                    val account = result.signInAccount
                    val statusCode = result.status.statusCode
                    val model = ThirdPartyModel.GoogleModel(account?.idToken, account?.serverAuthCode)
                    // Success needs both an id token and a server auth code. If either is missing,
                    // the attempt is reported as failed or canceled below.
                    if (model.token != null && model.serviceAuthCode != null) {
                        // Before success the client is connected, but only when it exists and is
                        // neither connecting nor already connected, so a connect in progress is
                        // not started again.
                        if (googleHelper.googleApiClient != null) {
                            if (!googleHelper.googleApiClient!!.isConnecting) {
                                if (!googleHelper.googleApiClient!!.isConnected) {
                                    googleHelper.googleApiClient!!.connect()
                                }
                            }
                        }
                        googleListener.onSuccess(model)
                    } else {
                        // A status code equal to the helper's signInRequestCode is reported as
                        // canceled, and the return keeps it from also being reported as failed.
                        // Every other missing-token result is RESULT_FAILED.
                        if (statusCode == googleHelper.signInRequestCode) {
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
        // The result is set before super.onBackPressed because the default back handling finishes
        // the activity. A result set after finishing would not reach the caller.
        setResult(ResultCode.RESULT_CANCELED)
        super.onBackPressed()
        Analytics.sendEvent(logSource, "click", "back", null, null)
        finish()
    }
}
