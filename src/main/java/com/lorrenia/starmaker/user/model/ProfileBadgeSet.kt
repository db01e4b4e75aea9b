/*
 * Groups a list of ProfileBadge entries with an image URL, as Gson reads them from the data and
 * img_url keys, and parcels the whole set.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ProfileBadgeSet(
    @field:SerializedName("data") var badges: List<ProfileBadge>?,
    @field:SerializedName("img_url") var imageUrl: String?
) : Parcelable {
    /**
     * createTypedArrayList rebuilds each badge through ProfileBadge.CREATOR. A null list written
     * by writeTypedList comes back as null, so badges keeps its nullability across the round trip.
     */
    constructor(source: Parcel) : this(
        source.createTypedArrayList(ProfileBadge.CREATOR),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(badges)
        dest.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileBadgeSet> = object : Parcelable.Creator<ProfileBadgeSet> {
            override fun createFromParcel(source: Parcel): ProfileBadgeSet {
                return ProfileBadgeSet(source)
            }

            override fun newArray(size: Int): Array<ProfileBadgeSet?> {
                return arrayOfNulls(size)
            }
        }
    }
}
