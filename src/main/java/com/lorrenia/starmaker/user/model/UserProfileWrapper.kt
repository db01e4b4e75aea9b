/*
 * Wraps a UserProfileInfo under the user JSON key for Gson.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class UserProfileWrapper {
    @SerializedName("user")
    var user: UserProfileInfo? = null
}
