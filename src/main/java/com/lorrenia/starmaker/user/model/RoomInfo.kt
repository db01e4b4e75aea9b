/*
 * Holds a room URL and a nullable room type code, read by Gson and passed between components as a
 * Parcelable.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RoomInfo() : Parcelable {
    @SerializedName("url")
    var url: String? = null
    /**
     * room type
     */
    @SerializedName("room_type")
    var roomType: Int? = null

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        // roomType goes through readValue, so a null written by writeValue comes back as null
        // rather than 0. The order must match writeToParcel, with url first.
        roomType = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeValue(roomType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomInfo> {
        override fun createFromParcel(parcel: Parcel): RoomInfo {
            return RoomInfo(parcel)
        }

        override fun newArray(size: Int): Array<RoomInfo?> {
            return arrayOfNulls(size)
        }
    }
}
