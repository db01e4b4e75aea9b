/*
 * Carries a tab's nullable name and url and implements Parcelable, so it can be stored in a Bundle
 * such as the intent extras PlayListActivity reads.
 */
package com.lorrenia.starmaker.ui.trendtabs

import android.os.Parcel
import android.os.Parcelable

data class TabItemBean(val name: String?,val url: String?): Parcelable {
    /**
     * Reads name and then url, matching the write order in writeToParcel; changing one order
     * without the other swaps the two fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabItemBean> {
        override fun createFromParcel(parcel: Parcel): TabItemBean {
            return TabItemBean(parcel)
        }

        override fun newArray(size: Int): Array<TabItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
