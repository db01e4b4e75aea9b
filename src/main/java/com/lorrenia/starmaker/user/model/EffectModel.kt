/*
 * Describes a privilege effect as six strings that Gson fills from JSON and that also travel as a
 * Parcelable. writeToParcel and the Parcel constructor handle the strings in the same fixed order,
 * so a new field must be added at the same position in both. The companion CREATOR builds
 * instances through that constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EffectModel() : Parcelable {
    /**
     * Each field defaults to an empty string, which stays in place when Gson finds no key for it.
     */
    @SerializedName("privilege_id")
    @JvmField
    var privilegeId: String = ""

    @SerializedName("noble_id")
    @JvmField
    var nobleId: String = ""

    @SerializedName("icon_url")
    @JvmField
    var iconUrl: String = ""

    @SerializedName("color")
    @JvmField
    var color: String = ""

    @SerializedName("img")
    @JvmField
    var img: String = ""

    @SerializedName("highlightColor")
    @JvmField
    var highlightColor: String = ""

    constructor(parcel: Parcel) : this() {
        privilegeId = parcel.readString()
        nobleId = parcel.readString()
        iconUrl = parcel.readString()
        color = parcel.readString()
        img = parcel.readString()
        highlightColor = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privilegeId)
        parcel.writeString(nobleId)
        parcel.writeString(iconUrl)
        parcel.writeString(color)
        parcel.writeString(img)
        parcel.writeString(highlightColor)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EffectModel> {
        override fun createFromParcel(parcel: Parcel): EffectModel {
            return EffectModel(parcel)
        }

        override fun newArray(size: Int): Array<EffectModel?> {
            return arrayOfNulls(size)
        }
    }
}
