/*
 * Holds a user's VIP level with keep and level-up text, a rules link and an expiry date, parsed by
 * Gson and parceled. As a data class it also gets value-based equals, hashCode, toString and copy.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserVipLevelInfo(
    @field:SerializedName("level") var level: Int?,
    @field:SerializedName("level_keep_info") var keepLevelValue: String?,
    @field:SerializedName("level_up_info") var upLevelValue: String?,
    @field:SerializedName("url") var vipRulesLink: String?,
    @field:SerializedName("expired_date") var expiryDate: String?
) : Parcelable {
    /**
     * level uses readValue so a null survives the round trip. The four strings follow in the order
     * writeToParcel writes them, keepLevelValue first and expiryDate last.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(level)
        parcel.writeString(keepLevelValue)
        parcel.writeString(upLevelValue)
        parcel.writeString(vipRulesLink)
        parcel.writeString(expiryDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserVipLevelInfo> {
        override fun createFromParcel(parcel: Parcel): UserVipLevelInfo {
            return UserVipLevelInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserVipLevelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
