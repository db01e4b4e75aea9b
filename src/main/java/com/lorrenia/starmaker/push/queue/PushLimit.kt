/*
 * Carries push limit settings parsed by Gson under the serialized names and passes them between
 * components as a Parcelable. The int fields default to -1 and the strings to null, which keeps
 * those values when the JSON leaves a key out.
 */
package com.lorrenia.starmaker.push.queue

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PushLimit() : Parcelable {

    @SerializedName("daily_limit_p0")
    var dailyLimitP0: Int = -1
    @SerializedName("each_limit_p0")
    var eachLimitP0: Int = -1
    @SerializedName("daily_limit_other")
    var dailyLimitOther: Int = -1
    @SerializedName("each_limit_other")
    var eachLimitOther: Int = -1
    @SerializedName("show_type")
    var showType: String? = null
    @SerializedName("push_type")
    var pushType: String? = null

    /**
     * Reads in exactly the order writeToParcel writes: two strings, then the four ints. A change
     * to one side must be mirrored in the other.
     */
    constructor(source: Parcel) : this() {
        showType = source.readString()
        pushType = source.readString()
        dailyLimitP0 = source.readInt()
        eachLimitP0 = source.readInt()
        dailyLimitOther = source.readInt()
        eachLimitOther = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(showType)
        dest.writeString(pushType)
        dest.writeInt(dailyLimitP0)
        dest.writeInt(eachLimitP0)
        dest.writeInt(dailyLimitOther)
        dest.writeInt(eachLimitOther)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushLimit> = object : Parcelable.Creator<PushLimit> {
            override fun createFromParcel(source: Parcel): PushLimit = PushLimit(source)
            override fun newArray(size: Int): Array<PushLimit?> = arrayOfNulls(size)
        }
    }
}
