/*
 * Holds basic profile fields parsed by Gson: a stage name, a nullable gender code and a portrait
 * string.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class UserProfileInfo {
    @SerializedName("stage_name")
    var stageName: String? = null

    @SerializedName("gender")
    var gender: Int? = null

    @SerializedName("portrait")
    var portrait: String? = null
}
