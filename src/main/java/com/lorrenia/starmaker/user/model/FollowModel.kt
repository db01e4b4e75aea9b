/*
 * Pairs the page and source of a follow action, which Gson maps from "location" and "source".
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

data class FollowModel (
        @SerializedName("location")
        var followPage : String?,
        @SerializedName("source")
        var followSource : String?)
