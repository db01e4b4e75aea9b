/*
 * Carries a verification type and description, filled by Gson from the JSON keys "type" and
 * "desc", across Android components as a Parcelable built through CREATOR.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VerifiedInfoModel private constructor(
    @SerializedName("type") var verifiedType: Int?,
    @SerializedName("desc") var verifiedDesc: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue rather than writeInt, so a null type is written and read back as null; the
        // parcel constructor must read in this same order.
        parcel.writeValue(verifiedType)
        parcel.writeString(verifiedDesc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VerifiedInfoModel> {
        override fun createFromParcel(parcel: Parcel): VerifiedInfoModel {
            return VerifiedInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<VerifiedInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
