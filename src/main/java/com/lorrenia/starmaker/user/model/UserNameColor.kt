/*
 * Holds a username colour privilege: base and highlight colour strings, a privilege id and an end
 * time. Gson parses it, and it is parceled in a fixed field order.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserNameColor() : Parcelable {
    @SerializedName("base_color")
    var baseColor: String? = null

    @SerializedName("high_light_color")
    var highLightColor: String? = null

    @SerializedName("privilege_id")
    var privilegeId: String? = null

    /**
     * This field is private, so only Gson, which sets fields reflectively, and the parcel code
     * here reach it. It still round-trips through the parcel.
     */
    @SerializedName("end_time")
    private var endTime: String? = null

    /**
     * Reads in the same order writeToParcel writes: baseColor, highLightColor, privilegeId,
     * endTime.
     */
    constructor(parcel: Parcel) : this() {
        baseColor = parcel.readString()
        highLightColor = parcel.readString()
        privilegeId = parcel.readString()
        endTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseColor)
        parcel.writeString(highLightColor)
        parcel.writeString(privilegeId)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserNameColor> {
        override fun createFromParcel(parcel: Parcel): UserNameColor {
            return UserNameColor(parcel)
        }

        override fun newArray(size: Int): Array<UserNameColor?> {
            return arrayOfNulls(size)
        }
    }
}
