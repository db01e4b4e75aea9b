/*
 * Holds a nullable GoogleApiClient, a fixed sign-in request code and the listener contract for
 * Google sign-in results.
 */
package com.lorrenia.starmaker.user.animation

import com.google.android.gms.common.api.GoogleApiClient
import com.lorrenia.starmaker.user.model.ThirdPartyModel

class GoogleLogin {

    @JvmField
    var googleApiClient: GoogleApiClient? = null

    @JvmField
    val signInRequestCode: Int = 12501

    interface GoogleLoginListener{
        fun onSuccess(model : ThirdPartyModel.GoogleModel)
        fun onError(code: Int)
    }
}
