package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One video of a tweet ("videos" in TweetBean): the media, its cover and size, and the background
 * music it was made with.
 */
data class TweetVideo(
        @SerializedName("media_url")
        val mediaUrl: String?,
        @SerializedName("cover_url")
        val coverUrl: String?,
        @SerializedName("width")
        val width: Int,
        @SerializedName("height")
        val height: Int,
        @SerializedName("video_bgm")
        val videoBgmBean: VideoBgmBean?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable(VideoBgmBean::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(coverUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeParcelable(videoBgmBean, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TweetVideo> {
        override fun createFromParcel(parcel: Parcel): TweetVideo = TweetVideo(parcel)

        override fun newArray(size: Int): Array<TweetVideo?> = arrayOfNulls(size)
    }

    data class VideoBgmBean(
            @SerializedName("song_name")
            val songName: String?,
            @SerializedName("recording_author_name")
            val recordingAuthorName: String?
    ) : Parcelable {

        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(songName)
            parcel.writeString(recordingAuthorName)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<VideoBgmBean> {
            override fun createFromParcel(parcel: Parcel): VideoBgmBean = VideoBgmBean(parcel)

            override fun newArray(size: Int): Array<VideoBgmBean?> = arrayOfNulls(size)
        }
    }
}
