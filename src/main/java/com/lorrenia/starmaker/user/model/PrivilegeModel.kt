/*
 * Holds one privilege id read from the JSON key privilege_id and carries it as a Parcelable; the
 * Parcel constructor starts from the empty constructor and then reads the single string that
 * writeToParcel writes.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PrivilegeModel() : Parcelable {
    @SerializedName("privilege_id")
    var privilegeId: String? = null

    constructor(source: Parcel) : this() {
        privilegeId = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(privilegeId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = PrivilegeCreator()
    }

    /**
     * CREATOR type the platform calls to rebuild a PrivilegeModel from a Parcel or to size a typed
     * array.
     */
    class PrivilegeCreator : Parcelable.Creator<PrivilegeModel> {
        override fun createFromParcel(source: Parcel): PrivilegeModel {
            return PrivilegeModel(source)
        }

        override fun newArray(size: Int): Array<PrivilegeModel?> {
            return arrayOfNulls(size)
        }

    }
}
