/*
 * Describes one task entry parsed by Gson, with its text, image, award money, deep link, button
 * text and count, and carries it through Android Parcels.
 */
package com.lorrenia.starmaker.reward.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TaskItem() : Parcelable {

    @SerializedName("complete")
    var complete: Boolean? = null

    @SerializedName("text")
    var text:String? = null

    @SerializedName("image")
    var image:String? = null

    @SerializedName("awardMoney")
    var awardMoney:String? = null

    @SerializedName("deepLink")
    var deepLink:String? = null

    @SerializedName("buttonText")
    var buttonText:String? = null

    @SerializedName("count")
    var count:Int? = null

    /**
     * Reads back in writeToParcel's order; reordering only one side misaligns every later field.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        image = parcel.readString()
        awardMoney = parcel.readString()
        deepLink = parcel.readString()
        buttonText = parcel.readString()
        // readInt can't yield null, so a count that was null before writing comes back as 0.
        count = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(image)
        parcel.writeString(awardMoney)
        parcel.writeString(deepLink)
        parcel.writeString(buttonText)
        // A null count is written as 0 because writeInt takes only a non-null Int.
        parcel.writeInt(count ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskItem> = object : Parcelable.Creator<TaskItem> {
            override fun createFromParcel(parcel: Parcel): TaskItem {
                return TaskItem(parcel)
            }

            override fun newArray(size: Int): Array<TaskItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
