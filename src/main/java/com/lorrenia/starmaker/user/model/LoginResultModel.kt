/*
 * Wraps the user object of a login result, which Gson maps from "user", so that it can be
 * parceled. Only the user field is written, as a nested Parcelable, and the parcel constructor
 * reads it back with UserModel's class loader. A null user comes back null after the round trip.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LoginResultModel() : Parcelable{
    @JvmField
    @SerializedName("user")
    var user: UserModel? = null

    constructor(parcel: Parcel) : this() {
        user = parcel.readParcelable(UserModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginResultModel> = object : Parcelable.Creator<LoginResultModel> {
            override fun createFromParcel(parcel: Parcel): LoginResultModel {
                return LoginResultModel(parcel)
            }

            override fun newArray(size: Int): Array<LoginResultModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
