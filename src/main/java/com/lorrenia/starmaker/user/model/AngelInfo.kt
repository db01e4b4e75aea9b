/*
 * Holds an id and a profile image string, filled by Gson from the user_id and profile_image keys
 * and passed between components as a Parcelable. AngelInfoCreator rebuilds instances through the
 * Parcel constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AngelInfo private constructor(
        /**
         * 天使id
         */
        @SerializedName(value = "user_id")
        var userId: String?,
        /**
         * 天使图像
         */
        @SerializedName(value = "profile_image")
        var profileImage: String?

) : Parcelable {
    /**
     * Reads userId then profileImage, the order writeToParcel writes them; a null string written
     * there reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(profileImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = AngelInfoCreator()
    }

    class AngelInfoCreator : Parcelable.Creator<AngelInfo> {
        override fun createFromParcel(parcel: Parcel): AngelInfo {
            return AngelInfo(parcel)
        }

        override fun newArray(size: Int): Array<AngelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
