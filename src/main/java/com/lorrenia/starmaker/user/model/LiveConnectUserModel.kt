/*
 * Extends BaseUserModel with live-connect fields (connect permission, connection type, starlight
 * count and rtc version), which Gson parses, and carries them as a Parcelable. Parceling chains to
 * the base class: the parcel constructor lets super read its part first, then reads connectType,
 * starlight and rtcVersion in the order writeToParcel writes them. The Java-visible CREATOR builds
 * instances through that constructor.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class LiveConnectUserModel : BaseUserModel {

    @JvmField
    @SerializedName("can_connect")
    var canConnect: Boolean = false

    @JvmField
    @SerializedName("rtc_ver")
    var rtcVersion: Int = VER_UNKNOWN

    @JvmField
    @SerializedName("connect_type")
    var connectType: String? = null

    @JvmField
    @SerializedName("starlight")
    var starlight: Int = 0

    /**
     * This flag is not written to the parcel, so a copy rebuilt from a parcel always starts with
     * it false.
     */
    @JvmField
    var isSelectedToDelete: Boolean = false

    companion object {
        const val VER_UNKNOWN = -1
        const val VER_0 = 0
        const val VER_1 = 1

        @JvmField
        val CREATOR = LiveConnectUserModelCreator()
    }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        this.connectType = parcel.readString()
        this.starlight = parcel.readInt()
        this.rtcVersion = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(this.connectType)
        parcel.writeInt(this.starlight)
        parcel.writeInt(this.rtcVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    class LiveConnectUserModelCreator : Parcelable.Creator<LiveConnectUserModel> {
        override fun createFromParcel(source: Parcel): LiveConnectUserModel {
            return LiveConnectUserModel(source)
        }

        override fun newArray(size: Int): Array<LiveConnectUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
