/*
 * Holds a lazily created Facebook CallbackManager and a callback adapter that turns Facebook login
 * outcomes into calls on FacebookLoginListener.
 */
package com.lorrenia.starmaker.user.animation

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.lorrenia.starmaker.user.model.ThirdPartyModel

class FacebookLogin {

    val mCallbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    class FacebookLoginCallback(
            private val listener: FacebookLoginListener
    ): FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            // Only the access token string is passed on, and the rest of LoginResult is dropped.
            val fbModel=  ThirdPartyModel.FacebookModel(loginResult.accessToken.token)
            listener.onSuccess(fbModel)
        }

        override fun onCancel() {
            listener.onCancel()
        }

        /**
         * The exception itself is not forwarded, so the listener only learns that an error
         * happened.
         */
        override fun onError(error: FacebookException) {
            listener.onError()
        }
    }

    interface FacebookLoginListener{
        fun onSuccess(model : ThirdPartyModel.FacebookModel)
        fun onCancel()
        fun onError()
    }
}
