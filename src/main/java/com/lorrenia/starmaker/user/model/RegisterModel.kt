package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the sign-up request. The keys are those of LoginModel; fields left null are not sent.
 */
class RegisterModel {
    @JvmField
    @SerializedName("mode")
    var mode: String? = null

    @JvmField
    @SerializedName("email")
    var emailAddress: String? = null

    @JvmField
    @SerializedName("token")
    var token: String? = null

    @JvmField
    @SerializedName("extra_token")
    var authServiceCode: String? = null

    @JvmField
    @SerializedName("anon_device_id")
    var anonDeviceId: String? = null
}
