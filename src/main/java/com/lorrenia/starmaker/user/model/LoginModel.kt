package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

/**
 * 存储登录信息的类
 */
data class LoginModel (
        @JvmField
        @SerializedName("mode")
        var loginMode: String,
        @JvmField
        @SerializedName("email")
        var email: String?,
        @JvmField
        @SerializedName("password")
        var password: String?,
        @JvmField
        @SerializedName("token")
        var token: String?,
        @JvmField
        @SerializedName("extra_token")
        var authServiceCode: String?,
        @JvmField
        @SerializedName("anon_device_id")
        var anonDeviceId: String? = null
)
