/*
 * Gson model of auth data: acode and atoken fill code and token, the soft lists may be null, and
 * durations and level stay null when absent.
 */
package com.lorrenia.starmaker.reward.model

import com.google.gson.annotations.SerializedName

class AuthInfo(
    @SerializedName("atype")
    var atype: Int,
    @SerializedName("acode")
    var code: String,
    @SerializedName("atoken")
    var token: String,
    @SerializedName("soft_black")
    var softBlack: Array<String>?,
    @SerializedName("soft_white")
    var softWhite: Array<String>?,
    @SerializedName("durations")
    var durations: Int? = null,
    @SerializedName("level")
    var level: Int? = null
) {
}
