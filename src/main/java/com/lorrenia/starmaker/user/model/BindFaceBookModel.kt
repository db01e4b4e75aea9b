/*
 * Pairs a user auth object with a token under the JSON keys "auth" and "token".
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

data class BindFaceBookModel (
        @SerializedName("auth")
        @JvmField var auth: UserAuth?,
        @SerializedName("token")
        @JvmField var token: String?
)
