/*
 * Pairs a pendant type code with a URL, parsed by Gson and passed between components as a
 * Parcelable. As a data class it gets value-based equals and hashCode, which RecommendFriendItem's
 * equality relies on.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PortraitPendantInfo(
    @field:SerializedName("type") var type: Int?,
    @field:SerializedName("url") var url: String?
) : Parcelable {
    /**
     * readValue and writeValue keep a null type as null instead of forcing 0. The safe cast yields
     * null if the stored value is not an Int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PortraitPendantInfo> {
        override fun createFromParcel(parcel: Parcel): PortraitPendantInfo {
            return PortraitPendantInfo(parcel)
        }

        override fun newArray(size: Int): Array<PortraitPendantInfo?> {
            return arrayOfNulls(size)
        }
    }
}
