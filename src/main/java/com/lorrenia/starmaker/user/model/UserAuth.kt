/*
 * Holds a user id with an OAuth key and secret mapped from JSON, and carries them between
 * components as a Parcelable.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserAuth(
        @SerializedName("user_id")
        var userID: Long? = null,
        @SerializedName("oauth_key")
        var oauthToken: String? = null,
        @SerializedName("oauth_secret")
        var oauthTokenSecret: String? = null
) : Parcelable {

    /**
     * readLong never yields null, so a restored userID is always non-null, and it is 0 when it was
     * null before writing.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Parcel longs cannot hold null, so a null id is written as 0L.
        writeLong(userID ?: 0L)
        writeString(oauthToken)
        writeString(oauthTokenSecret)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAuth> = object : Parcelable.Creator<UserAuth> {
            override fun createFromParcel(source: Parcel): UserAuth = UserAuth(source)
            override fun newArray(size: Int): Array<UserAuth?> = arrayOfNulls(size)
        }
    }
}
