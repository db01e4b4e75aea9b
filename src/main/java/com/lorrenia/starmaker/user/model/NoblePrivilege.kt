/*
 * Holds a user's noble-privilege data, which Gson parses from snake_case JSON keys, and lets it
 * cross Android component boundaries as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. The CREATOR companion rebuilds instances through
 * that constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NoblePrivilege() : Parcelable {
    @SerializedName("is_open_noble")
    var isOpenNoble = true

    @SerializedName("is_open_noble_visiable")
    var isOpenNobleVisible = true

    @SerializedName("noble_url")
    var nobleUrl: String? = null

    @SerializedName("noble_icon")
    var nobleIcon: String? = null

    @SerializedName("end_time")
    var endTime: String? = null

    @SerializedName("noble_id")
    var nobleId: String? = null

    @SerializedName("noble_name")
    var nobleName: String? = null

    @SerializedName("icon_url")
    var iconUrl: String? = null

    /**
     * Reads must follow writeToParcel's order: nobleUrl, nobleIcon, the two flag bytes, then the
     * four remaining strings. Moving one field on either side shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        nobleUrl = parcel.readString()
        nobleIcon = parcel.readString()
        isOpenNoble = parcel.readByte() != 0.toByte()
        isOpenNobleVisible = parcel.readByte() != 0.toByte()
        endTime = parcel.readString()
        nobleId = parcel.readString()
        nobleName = parcel.readString()
        iconUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nobleUrl)
        parcel.writeString(nobleIcon)
        // Booleans travel as a single byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (isOpenNoble) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isOpenNobleVisible) 1.toByte() else 0.toByte())
        parcel.writeString(endTime)
        parcel.writeString(nobleId)
        parcel.writeString(nobleName)
        parcel.writeString(iconUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoblePrivilege> {
        override fun createFromParcel(parcel: Parcel): NoblePrivilege {
            return NoblePrivilege(parcel)
        }

        override fun newArray(size: Int): Array<NoblePrivilege?> {
            return arrayOfNulls(size)
        }
    }
}
