/*
 * Models one playlist feed card that Gson fills from JSON and that Android passes between
 * components as a Parcelable. The parcel constructor and writeToParcel handle the seven fields in
 * the same order, so the CREATOR companion can rebuild an equal card. The companion also holds the
 * container type strings; TYPE_TWEET uses the same "sm" string as the tweetBean JSON key.
 */
package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PlaylistCard() : Parcelable {
    @SerializedName("container_type")
    var containerType: String? = null
    @SerializedName("container_id")
    var containerId: String? = null
    @SerializedName("callback")
    var callback: String? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("sm")
    var tweetBean: TweetBean? = null

    /**
     * Written to the parcel as one byte each: 1 for true, 0 for false.
     */
    var isShowed: Boolean = false
    var isClicked: Boolean = false

    /**
     * Must read in exactly the order writeToParcel writes. Reordering either side shifts every
     * later field onto the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        containerType = parcel.readString()
        containerId = parcel.readString()
        callback = parcel.readString()
        link = parcel.readString()
        // Uses the TweetBean class loader so the nested Parcelable can be unmarshalled.
        tweetBean = parcel.readParcelable(TweetBean::class.java.classLoader)
        // Any nonzero byte reads as true, which matches the 1/0 written below.
        isShowed = parcel.readByte() != 0.toByte()
        isClicked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(containerType)
        parcel.writeString(containerId)
        parcel.writeString(callback)
        parcel.writeString(link)
        parcel.writeParcelable(tweetBean, flags)
        parcel.writeByte(if (isShowed) 1 else 0)
        parcel.writeByte(if (isClicked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable lookup finds this companion by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<PlaylistCard> {
        override fun createFromParcel(parcel: Parcel): PlaylistCard {
            return PlaylistCard(parcel)
        }

        override fun newArray(size: Int): Array<PlaylistCard?> {
            // arrayOfNulls leaves every slot empty, which is why the element type is nullable.
            return arrayOfNulls(size)
        }

        val TYPE_RECOMMEND_FRIENDS: String = "recommended_friend_list"
        val TYPE_RECOMMEND_USERS: String = "recommended_users"
        val TYPE_GUIDE_CARD: String = "guide_card"
        val TYPE_TREND_SPLIT_LINE: String = "follow_split_line"
        val TYPE_LIVE_PARTY: String = "live_party"
        val TYPE_LIVE_LIST: String = "live_list"
        val TYPE_KTV_LIST: String = "ktv_list"
        val TYPE_BANNER: String = "banner_list"
        val TYPE_IMAGE_LIST: String = "image_list"
        val TYPE_RECORDING_CHART: String = "recording_chart"
        val TYPE_USER_CHART: String = "user_starlight_chart"
        val TYPE_TWEET: String = "sm"
        val TYPE_HOT_TOPIC_LIST: String = "hot_topics"
        val TYPE_FOLLOW_CLICK_MORE: String = "follow_click_more"
        val TYPE_NO_CONTENT: String = "no_follow_feed"
        val TYPE_HOME: String = "home_entry"
        val TYPE_CONNECT: String = "connect"
    }
}
