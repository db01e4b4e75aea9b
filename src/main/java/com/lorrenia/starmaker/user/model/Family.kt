/*
 * Holds a family's slogan, icon, two background values and id, which Gson fills through the
 * serialized names, and passes them between Android components as a Parcelable. The parcel
 * constructor reads the five strings in the same order that writeToParcel writes them. The CREATOR
 * companion rebuilds instances through that constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Family (
        @JvmField
        @SerializedName("slogan")
        var slogan: String?,
        @JvmField
        @SerializedName("icon")
        var icon: String?,
        @JvmField @SerializedName("android_background") var androidBackground: String?,
        @JvmField @SerializedName("background") var background: String?,
        @JvmField @SerializedName("family_id") var familyId: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * The write order must match the parcel constructor's read order, so adding or reordering a
     * field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slogan)
        parcel.writeString(icon)
        parcel.writeString(androidBackground)
        parcel.writeString(background)
        parcel.writeString(familyId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * familyId is not checked, so a family that has only an id still counts as empty; null and ""
     * both count as missing.
     */
    fun isEmpty(): Boolean{
        return androidBackground.isNullOrEmpty()
                &&  background.isNullOrEmpty()
                &&  slogan.isNullOrEmpty()
                &&  icon.isNullOrEmpty()
    }

    companion object CREATOR : Parcelable.Creator<Family> {
        override fun createFromParcel(parcel: Parcel): Family {
            return Family(parcel)
        }

        override fun newArray(size: Int): Array<Family?> {
            return arrayOfNulls(size)
        }
    }

}
