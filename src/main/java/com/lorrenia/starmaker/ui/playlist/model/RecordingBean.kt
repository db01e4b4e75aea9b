/*
 * Holds one recording's data as parsed by Gson, with counters, chorus, sharing, location and
 * playback details, and passes it between Android components as a Parcelable. Most fields take
 * their JSON keys from their own names; the camelCase ones use SerializedName instead. The parcel
 * constructor and writeToParcel walk the same long field list in the same order, so a field added
 * or moved in one must be matched in the other. The transient spannable is kept out of both Gson
 * and the parcel, so it has to be rebuilt after either one.
 */
package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import com.google.gson.annotations.SerializedName

/***
 * 录音相关
 */
class RecordingBean() : Parcelable {

    /**
     * Marked transient, so Gson skips it, and writeToParcel does not write it either, so it is
     * null after unparceling.
     */
    @Transient
    var tagAndCategorySpannable: SpannableStringBuilder? = null //为显示做了一份。提前弄好。
    var id: String? = null
    var is_public: Boolean = false // bool
    var media_type: String? = null// string
    var media_url: String? = null// string
    var web_url: String? = null// string
    /**
     * Because the class has a no-argument constructor, Gson starts from these defaults, so a
     * counter missing from the JSON stays 0 and a missing string stays null.
     */
    var views: Int = 0
    var likes: Int = 0
    var shares: Int = 0
    var play_count: Int = 0
    var has_liked: Boolean = false
    var has_favored: Boolean = false
    var publish_time: String? = null// string
    var recording_desc: String? = null// string
    var cover_image :String? = null
    // The featured feed promotion id.
    var promotion_id :String? = null
    var promotion_url :String? = null

    var masterhls :String? = null


    var small_cover_image: String? = null //小图
    var song_id: String? = null
    var user_id: String? = null


    var recommend_reason: String? = null // string
    var favorited_at: String? = null // string
    var has_pined: Boolean = false
    var num_comments: Int = 0
    var comment_status: Int = 0//// int 0 open ,1 closed
    var player: Int = 0//int
    var mp4_media_url: String? = null // uri.
    var mChorusFilePath: String? = null
    var mChorusFileSize: Long = 0

    // 合唱有用的
    @SerializedName("start_recording_id")
    var startRecordingId: String? = null
    var start_recording_desc: String? = null
    @SerializedName("start_media_type")
    var startMediaType: String? = null
    var score: String? = null
    var grade: String? = null
    var joins: String? = null
    @SerializedName("share_mp4")
    var shareMP4: String? = null
    @SerializedName("shares_channel")
    var sharesChannel: Int = 0
    @SerializedName("location")
    var location: String? = null
    @SerializedName("distance")
    var distance: String? = null
    //录音时长
    @SerializedName("duration")
    var duration: Int = 0
    //副歌位置时间点
    @SerializedName("sound_start_time")
    var soundStartTime: Int = 0
    //是否跳过前奏
    @SerializedName("is_skip")
    var isSkip: Boolean = false

    @SerializedName("sm_id")
    var smId: String? = null


    /**
     * Named CREATOR so that the Android Parcelable lookup finds it as a static field of the class.
     */
    companion object CREATOR : Parcelable.Creator<RecordingBean> {
        /**
         * COMMENT_STATUS_CLOSED has a private setter, so code outside the companion can read it
         * but not change it.
         */
        val COMMENT_STATUS_OPEN = 0
        var COMMENT_STATUS_CLOSED = 1
            private set

        override fun createFromParcel(parcel: Parcel): RecordingBean {
            return RecordingBean(parcel)
        }

        override fun newArray(size: Int): Array<RecordingBean?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * A parcel holds no field names, only values in sequence, so each read here must match the
     * type and position of the write in writeToParcel, or every later field gets the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        // Each Boolean travels as one byte: 1 for true and 0 for false. Any nonzero byte reads
        // back as true.
        is_public = parcel.readByte() != 0.toByte()
        media_type = parcel.readString()
        media_url = parcel.readString()
        web_url = parcel.readString()
        views = parcel.readInt()
        likes = parcel.readInt()
        shares = parcel.readInt()
        play_count = parcel.readInt()
        has_liked = parcel.readByte() != 0.toByte()
        has_favored = parcel.readByte() != 0.toByte()
        publish_time = parcel.readString()
        recording_desc = parcel.readString()
        cover_image = parcel.readString()
        promotion_id = parcel.readString()
        promotion_url = parcel.readString()
        masterhls = parcel.readString()
        small_cover_image = parcel.readString()
        song_id = parcel.readString()
        user_id = parcel.readString()
        recommend_reason = parcel.readString()
        favorited_at = parcel.readString()
        has_pined = parcel.readByte() != 0.toByte()
        num_comments = parcel.readInt()
        comment_status = parcel.readInt()
        player = parcel.readInt()
        mp4_media_url = parcel.readString()
        mChorusFilePath = parcel.readString()
        // Read as a Long to match writeLong; reading it as an Int would misalign all the fields
        // after it.
        mChorusFileSize = parcel.readLong()
        startRecordingId = parcel.readString()
        start_recording_desc = parcel.readString()
        startMediaType = parcel.readString()
        score = parcel.readString()
        grade = parcel.readString()
        joins = parcel.readString()
        shareMP4 = parcel.readString()
        sharesChannel = parcel.readInt()
        location = parcel.readString()
        distance = parcel.readString()
        duration = parcel.readInt()
        soundStartTime = parcel.readInt()
        isSkip = parcel.readByte() != 0.toByte()
        smId = parcel.readString()
    }

    /**
     * Null strings pass through writeString and come back null from readString. The Int, Long and
     * Boolean fields cannot be null, so their values are always written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeByte(if (is_public) 1 else 0)
        parcel.writeString(media_type)
        parcel.writeString(media_url)
        parcel.writeString(web_url)
        parcel.writeInt(views)
        parcel.writeInt(likes)
        parcel.writeInt(shares)
        parcel.writeInt(play_count)
        parcel.writeByte(if (has_liked) 1 else 0)
        parcel.writeByte(if (has_favored) 1 else 0)
        parcel.writeString(publish_time)
        parcel.writeString(recording_desc)
        parcel.writeString(cover_image)
        parcel.writeString(promotion_id)
        parcel.writeString(promotion_url)
        parcel.writeString(masterhls)
        parcel.writeString(small_cover_image)
        parcel.writeString(song_id)
        parcel.writeString(user_id)
        parcel.writeString(recommend_reason)
        parcel.writeString(favorited_at)
        parcel.writeByte(if (has_pined) 1 else 0)
        parcel.writeInt(num_comments)
        parcel.writeInt(comment_status)
        parcel.writeInt(player)
        parcel.writeString(mp4_media_url)
        parcel.writeString(mChorusFilePath)
        parcel.writeLong(mChorusFileSize)
        parcel.writeString(startRecordingId)
        parcel.writeString(start_recording_desc)
        parcel.writeString(startMediaType)
        parcel.writeString(score)
        parcel.writeString(grade)
        parcel.writeString(joins)
        parcel.writeString(shareMP4)
        parcel.writeInt(sharesChannel)
        parcel.writeString(location)
        parcel.writeString(distance)
        parcel.writeInt(duration)
        parcel.writeInt(soundStartTime)
        parcel.writeByte(if (isSkip) 1 else 0)
        parcel.writeString(smId)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }
}
