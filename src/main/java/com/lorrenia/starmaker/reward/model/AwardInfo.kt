/*
 * Holds award money and count figures that Gson parses from the award_* keys, and carries them
 * between Android components as a Parcelable.
 */
package com.lorrenia.starmaker.reward.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AwardInfo() : Parcelable {

    @SerializedName("award_money")
    var awardMoney: String? = null

    @SerializedName("award_counts")
    var awardCounts: Int = 0

    @SerializedName("award_max_counts")
    var awardMaxCounts: Int = 0

    /**
     * Reads must follow the order writeToParcel writes: money, count, then max count. Changing
     * only one side shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        awardMoney = parcel.readString()
        awardCounts = parcel.readInt()
        awardMaxCounts = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(awardMoney)
        parcel.writeInt(awardCounts)
        parcel.writeInt(awardMaxCounts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AwardInfo> = object : Parcelable.Creator<AwardInfo> {
            override fun createFromParcel(parcel: Parcel): AwardInfo {
                return AwardInfo(parcel)
            }

            override fun newArray(size: Int): Array<AwardInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
