/*
 * Describes one share target, with its name, two icon values and a type id, and makes it
 * Parcelable so it can travel in Bundles and Intents.
 */
package com.lorrenia.starmaker.share.b

import android.os.Parcel
import android.os.Parcelable

data class ShareItemModel(var shareTypeName: String?,
                          var icon: Int,
                          var feedIcon: Int,
                          var typeId: Int) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other would shift every value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shareTypeName)
        parcel.writeInt(icon)
        parcel.writeInt(feedIcon)
        parcel.writeInt(typeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR acts as the static CREATOR field that Android looks up when it
     * rebuilds the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShareItemModel> {
        override fun createFromParcel(parcel: Parcel): ShareItemModel {
            return ShareItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ShareItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
