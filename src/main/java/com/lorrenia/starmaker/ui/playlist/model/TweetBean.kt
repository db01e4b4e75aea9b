/*
 * A post model that Gson fills from JSON and that Android passes between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so the two must change together. Equality and hashing use only tweetId and tweetType, so the
 * mutable counters and flags never affect them. Two helpers work on nested data: one resolves the
 * reposted post's id, and one resolves a recording's media type.
 */
package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.starmaker.user.model.UserModel

data class TweetBean(
        @SerializedName(value = "sm_id")
        val tweetId: String?,
        @SerializedName(value = "user_id")
        val userId: String?,
        @SerializedName(value = "user")
        val user: UserModel?,
        @SerializedName(value = "sm_type")
        val tweetType: String?,
        @SerializedName(value = "comment_status")
        var commentStatus: Int,
        @SerializedName(value = "is_public")
        var isPublic: Boolean,
        @SerializedName(value = "is_favored")
        var isFavored: Boolean,
        @SerializedName(value = "is_liked")
        var isLiked: Boolean,
        @SerializedName(value = "sticky")
        var isTop: Boolean,
        @SerializedName(value = "like_num")
        var likeNum: Int,
        @SerializedName(value = "display_num")
        val displayNum: Int,
        @SerializedName(value = "comment_num")
        var commentNum: Int,
        @SerializedName(value = "share_num")
        var shareNum: Int,
        @SerializedName(value = "repost_num")
        var repostNum: Int,
        @SerializedName(value = "create_time")
        val createTime: Long,
        @SerializedName(value = "language")
        val language: String?,
        @SerializedName(value = "web_desc")
        val webDesc: String?,
        @SerializedName(value = "web_url")
        val webUrl: String?,
        @SerializedName(value = "text")
        val text: String?,
        @SerializedName(value = "images")
        val images: List<ImageRespBean>? = null,
        @SerializedName(value = "videos")
        val videos: List<TweetVideo>? = null,
        @SerializedName(value = "location")
        val location: LocationResBean? = null,
        @SerializedName(value = "record")
        val recoding: PlaylistItem?,
        @SerializedName(value = "repost")
        val repost: TweetBean?,
        @SerializedName(value = "grade")
        val grade: Int,
        @SerializedName(value = "valid")
        val valid: Boolean,
        // 用户附近录音
        @SerializedName("user_records")
        val userRecords: List<PlaylistItem>? = null,
        @SerializedName("r_info")
        val rInfo: String? = null,
        @SerializedName("labels")
        val hashLabels: List<String>? = null,
        @SerializedName("topic_ids")
        val topicIdS: List<String>? = null
) : Parcelable {

    // A companion object named CREATOR compiles to the static CREATOR field that Android looks up
    // to rebuild instances. It also holds the tweetType string constants.
    companion object CREATOR : Parcelable.Creator<TweetBean> {
        override fun createFromParcel(parcel: Parcel): TweetBean {
            return TweetBean(parcel)
        }

        override fun newArray(size: Int): Array<TweetBean?> {
            return arrayOfNulls(size)
        }

        /**
         * These are the values compared against tweetType. Inside this class, only TYPE_RECORDING
         * is checked, in getMediaTypeName.
         */
        const val TYPE_TEXT = "text"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_VOCAL_RECORD = "vocal_record"
        const val TYPE_NEARBY_RECORDS = "user_records"
        const val TYPE_RECORDING = "record"
        const val TYPE_REPOST = "repost"
    }

    // Each read must sit at the same position as its write in writeToParcel. If a field is added
    // in one place and not the other, every later read shifts and returns wrong values. Booleans
    // travel as a byte, so a written 1 reads back as 1 != 0, which is true.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(UserModel::class.java.classLoader),
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(ImageRespBean.CREATOR),
            parcel.createTypedArrayList(TweetVideo.CREATOR),
            parcel.readParcelable(LocationResBean::class.java.classLoader),
            parcel.readParcelable(PlaylistItem::class.java.classLoader),
            parcel.readParcelable(TweetBean::class.java.classLoader),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.createTypedArrayList(PlaylistItem.CREATOR),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList())

    // This resolves only one level. If A reposts B and B reposts C, calling it on A returns B's
    // id.
    fun getOriginTweetId(): String? {
        return if (repost != null) repost.tweetId else tweetId
    }

    // Two instances with the same tweetId and tweetType are equal even when likeNum, isLiked or
    // any other field differs. Two nulls also match each other.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TweetBean) {
            return false
        }
        if (tweetId != other.tweetId) {
            return false
        }
        if (tweetType != other.tweetType) {
            return false
        }
        return true
    }

    // This hash uses the same two fields as equals, so equal posts hash alike. A null counts as 0:
    // with both fields null, the result is 31 * 0 + 0 = 0.
    override fun hashCode(): Int {
        var result = tweetId?.hashCode() ?: 0
        result = 31 * result + (tweetType?.hashCode() ?: 0)
        return result
    }

    // flags are passed on to every nested Parcelable. The recursive write of repost mirrors the
    // recursive read in the Parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tweetId)
        parcel.writeString(userId)
        parcel.writeParcelable(user, flags)
        parcel.writeString(tweetType)
        parcel.writeInt(commentStatus)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeByte(if (isFavored) 1 else 0)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeByte(if (isTop) 1 else 0)
        parcel.writeInt(likeNum)
        parcel.writeInt(displayNum)
        parcel.writeInt(commentNum)
        parcel.writeInt(shareNum)
        parcel.writeInt(repostNum)
        parcel.writeLong(createTime)
        parcel.writeString(language)
        parcel.writeString(webDesc)
        parcel.writeString(webUrl)
        parcel.writeString(text)
        parcel.writeTypedList(images)
        parcel.writeTypedList(videos)
        parcel.writeParcelable(location, flags)
        parcel.writeParcelable(recoding, flags)
        parcel.writeParcelable(repost, flags)
        parcel.writeInt(grade)
        parcel.writeByte(if (valid) 1 else 0)
        parcel.writeTypedList(userRecords)
        parcel.writeString(rInfo)
        parcel.writeStringList(hashLabels)
        parcel.writeStringList(topicIdS)
    }

    // Returning 0 declares that no file descriptors are among the written contents.
    override fun describeContents(): Int {
        return 0
    }

    // This prints every field. A nested repost is printed with its own toString, so chains expand
    // fully.
    override fun toString(): String {
        return "TweetBean(tweetId=$tweetId, userId=$userId, user=$user, tweetType=$tweetType, commentStatus=$commentStatus, isPublic=$isPublic, isFavored=$isFavored, isLiked=$isLiked, isTop=$isTop, likeNum=$likeNum, displayNum=$displayNum, commentNum=$commentNum, shareNum=$shareNum, repostNum=$repostNum, createTime=$createTime, language=$language, webDesc=$webDesc, webUrl=$webUrl, text=$text, images=$images, videos=$videos, location=$location, recoding=$recoding, repost=$repost, grade=$grade, valid=$valid, userRecords=$userRecords, rInfo=$rInfo, hashLabels=$hashLabels, topicIdS=$topicIdS)"
    }

    // For a recording post this returns the nested recording's media_type, which is null when
    // recoding or its recording is missing. For example, tweetType "record" with recoding null
    // gives null. Any other type returns tweetType unchanged, so "image" gives "image".
    fun getMediaTypeName(): String? {
        return if (tweetType == TYPE_RECORDING) {
            recoding?.recording?.media_type
        } else {
            tweetType
        }
    }

}
