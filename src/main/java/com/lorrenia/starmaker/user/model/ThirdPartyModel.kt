/*
 * Groups parcelable data classes that carry third-party sign-in credentials: one holds a token
 * with a server auth code, and the other two hold a single token. Each writes its fields in
 * declaration order, and its Parcel constructor, called by its CREATOR, reads them back in that
 * order. As data classes they also get equals, hashCode, toString and copy from their properties.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable

class ThirdPartyModel {

    /**
     * Google登录模型
     */
    data class GoogleModel(var token: String?, var serviceAuthCode: String?) : Parcelable {
        /**
         * Token is read before serviceAuthCode; swapping either side of the pair would exchange
         * the two values on restore.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString()
        )

        /**
         * with(dest) returns the result of the last writeString, Unit, which matches the return
         * type of writeToParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(token)
            writeString(serviceAuthCode)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GoogleModel> = object : Parcelable.Creator<GoogleModel> {
                override fun createFromParcel(source: Parcel): GoogleModel = GoogleModel(source)
                override fun newArray(size: Int): Array<GoogleModel?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Facebook第三方登录模型
     */
    data class FacebookModel(var token: String?) : Parcelable {
        /**
         * A null token is written and read back as null.
         */
        constructor(source: Parcel) : this(
                source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(token)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FacebookModel> = object : Parcelable.Creator<FacebookModel> {
                override fun createFromParcel(source: Parcel): FacebookModel = FacebookModel(source)
                override fun newArray(size: Int): Array<FacebookModel?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * AccountKit登录模型
     */
    data class AccountKitModel(var token: String?) : Parcelable {
        /**
         * Uses the same single-string layout as FacebookModel, so the two parcel formats are
         * identical.
         */
        constructor(source: Parcel) : this(
                source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(token)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AccountKitModel> = object : Parcelable.Creator<AccountKitModel> {
                override fun createFromParcel(source: Parcel): AccountKitModel = AccountKitModel(source)
                override fun newArray(size: Int): Array<AccountKitModel?> = arrayOfNulls(size)
            }
        }
    }
}
