/*
 * Wraps a single UserModel under the user key so Gson can parse it and the wrapper can be
 * parceled.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserModelWrapper() : Parcelable {
    @SerializedName("user")
    var user: UserModel? = null

    constructor(parcel: Parcel) : this() {
        // Passes UserModel's class loader so the nested Parcelable can be found when unparceling.
        // A null user written by writeParcelable reads back as null.
        user = parcel.readParcelable(UserModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserModelWrapper> {
        override fun createFromParcel(parcel: Parcel): UserModelWrapper {
            return UserModelWrapper(parcel)
        }

        override fun newArray(size: Int): Array<UserModelWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
