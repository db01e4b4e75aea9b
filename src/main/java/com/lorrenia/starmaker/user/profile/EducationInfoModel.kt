/*
 * Holds one education entry (field of study, school, a duration text, and start and end dates, all
 * as strings) as Gson reads it from the keys index, field, name, during_time, date_start and
 * date_end. It is passed between Android components as a Parcelable.
 */
package com.lorrenia.starmaker.user.profile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EducationInfoModel() : Parcelable {

    /**
     * Stays -1 until Gson or the parcel constructor fills it.
     */
    @SerializedName("index") var infoId: Int = -1
    @SerializedName("field")
    var concentrations: String? = null

    @SerializedName("name")
    var school: String? = null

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
        concentrations = parcel.readString()
        school = parcel.readString()
        duringTime = parcel.readString()
        startTime = parcel.readString()
        endTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(infoId)
        parcel.writeString(concentrations)
        parcel.writeString(school)
        parcel.writeString(duringTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EducationInfoModel> {
        override fun createFromParcel(parcel: Parcel): EducationInfoModel {
            return EducationInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<EducationInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
