/*
 * Pairs a user auth object with a password under the JSON keys "auth" and "password".
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

data class BindPasswordModel (
        @SerializedName("auth")
        @JvmField var auth: UserAuth?,
        @SerializedName("password")
        @JvmField var password:String?
)
