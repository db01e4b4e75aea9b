/*
 * Maps a JSON email check result: a validity flag, an invalid code and message, an email token and
 * the address; Gson leaves validity at false when the key is absent.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class CheckEmailModel {

    @SerializedName("valid")
    @JvmField
    var isValid: Boolean? = false

    @SerializedName("invalid_code")
    @JvmField
    var invalidCode: Int? = null

    @SerializedName("invalid_message")
    @JvmField
    var invalidMessage: String? = null

    @SerializedName("email_token")
    @JvmField
    var emailToken: String? = null

    @SerializedName("email")
    @JvmField
    var emailAddress: String? = null
}
