/*
 * Holds a location parsed by Gson, with coordinates as non-null doubles and city and distance as
 * nullable strings, and passes it between Android components as a Parcelable. CREATOR rebuilds it
 * through the parcel constructor, which reads the four values in the same order that writeToParcel
 * writes them. Changing the order on one side only would shift every later field.
 */
package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LocationResBean(
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("city") val city: String?,
    @SerializedName("distance") val distance: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(city)
        parcel.writeString(distance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationResBean> {
        override fun createFromParcel(parcel: Parcel): LocationResBean {
            return LocationResBean(parcel)
        }

        override fun newArray(size: Int): Array<LocationResBean?> {
            return arrayOfNulls(size)
        }
    }
}
