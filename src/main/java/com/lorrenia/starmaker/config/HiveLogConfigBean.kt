/*
 * Describes one entry of ContentConfig.invalidTrackDatas, three nullable strings taken from JSON,
 * and carries it across a Parcel. writeToParcel writes type, page and obj in that order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.lorrenia.starmaker.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HiveLogConfigBean(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("page")
        var page: String? = null,
        @SerializedName("obj")
        var obj : String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(page)
        parcel.writeString(obj)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that createTypedArrayList in
     * ContentConfig receives.
     */
    companion object CREATOR : Parcelable.Creator<HiveLogConfigBean> {
        override fun createFromParcel(parcel: Parcel): HiveLogConfigBean {
            return HiveLogConfigBean(parcel)
        }

        override fun newArray(size: Int): Array<HiveLogConfigBean?> {
            return arrayOfNulls(size)
        }
    }
}
