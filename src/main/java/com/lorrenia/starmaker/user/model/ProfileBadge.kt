/*
 * Describes one profile badge (icon, weight, type code, content text, background) that Gson reads
 * from JSON and that moves between components as a Parcelable. The secondary constructor and
 * writeToParcel must keep the same field order. The @JvmField CREATOR is exposed as a static
 * field, which Android's Parcel machinery and ProfileBadgeSet's typed-list reading look up.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ProfileBadge(
    @field:SerializedName("icon") var icon: String?,
    @field:SerializedName("weight") var weight: Int,
    @field:SerializedName("type") var badgeType: Int,
    @field:SerializedName("content") var content: String?,
    @field:SerializedName("background") var background: String?
) : Parcelable {
    /**
     * weight and badgeType are non-null Ints written with writeInt, so unlike the nullable Int
     * fields elsewhere they need no readValue boxing.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
        dest.writeInt(weight)
        dest.writeInt(badgeType)
        dest.writeString(content)
        dest.writeString(background)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileBadge> = object : Parcelable.Creator<ProfileBadge> {
            override fun createFromParcel(source: Parcel): ProfileBadge {
                return ProfileBadge(source)
            }

            override fun newArray(size: Int): Array<ProfileBadge?> {
                return arrayOfNulls(size)
            }
        }
    }
}
