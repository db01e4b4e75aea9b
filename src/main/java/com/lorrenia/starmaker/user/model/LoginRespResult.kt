/*
 * Holds the login response's auth data and language selector config, which Gson reads from "auth"
 * and "config", and passes them on as a Parcelable. Both members are nested Parcelables written
 * with writeParcelable and read back in the same order with their own class loaders. Either one
 * may be null and comes back null.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 存取登录请求的返回结果
 */
data class LoginRespResult(@JvmField @SerializedName("auth") var userAuth: UserAuth? = null,
                           @JvmField @SerializedName("config") var anonymousConfig: LangSelectorConfig? = null) : Parcelable {

    /**
     * Reads userAuth before anonymousConfig, matching the order in writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<UserAuth>(UserAuth::class.java.classLoader),
            source.readParcelable<LangSelectorConfig>(LangSelectorConfig::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(userAuth, flags)
        dest.writeParcelable(anonymousConfig, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginRespResult> = object : Parcelable.Creator<LoginRespResult> {
            override fun createFromParcel(source: Parcel): LoginRespResult {
                return LoginRespResult(source)
            }

            override fun newArray(size: Int): Array<LoginRespResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
