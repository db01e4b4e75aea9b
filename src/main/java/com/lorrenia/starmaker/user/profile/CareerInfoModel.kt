/*
 * Holds one career entry (position, company, a duration text, and start and end dates, all as
 * strings) as Gson reads it from the keys index, position, name, during_time, date_start and
 * date_end. It is passed between Android components as a Parcelable.
 */
package com.lorrenia.starmaker.user.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CareerInfoModel() : Parcelable {

    /**
     * Stays -1 until Gson or the parcel constructor fills it.
     */
    @SerializedName("index") var infoId: Int = -1
    @SerializedName("position")
    var careerPosition: String? = null

    @SerializedName("name")
    var careerCompany: String? = null

    @SerializedName("during_time")
    var duringTime: String? = null

    @SerializedName("date_start")
    var startTime: String? = null

    @SerializedName("date_end")
    var endTime: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        infoId = parcel.readInt()
        careerPosition = parcel.readString()
        careerCompany = parcel.readString()
        duringTime = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(infoId)
        parcel.writeString(careerPosition)
        parcel.writeString(careerCompany)
        parcel.writeString(duringTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CareerInfoModel> {
        override fun createFromParcel(parcel: Parcel): CareerInfoModel {
            return CareerInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<CareerInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
