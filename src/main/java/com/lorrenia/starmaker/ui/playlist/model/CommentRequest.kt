/*
 * A request body whose nullable properties map to snake_case JSON keys through Gson's
 * SerializedName. Every property starts as null, and callers set only what a call needs. With a
 * default Gson instance, null properties are left out of the serialized JSON, so unset fields
 * never reach the server.
 */
package com.lorrenia.starmaker.ui.playlist.model

import com.google.gson.annotations.SerializedName

class CommentRequest {
    @SerializedName("comment_id")
    var commentId: String? = null
    @SerializedName("reply_id")
    var replyId: String? = null
    /**
     * The wire keys sm_id and sm_type are the same keys TweetBean reads into its tweetId and
     * tweetType.
     */
    @SerializedName("sm_id")
    var tweetId: String? = null
    @SerializedName("sm_type")
    var tweetType: String? = null
    @SerializedName("comment")
    var commentText: String? = null
    @SerializedName("like")
    var like: Int? = null
    @SerializedName("is_private")
    var isPrivate: Int? = null
    @SerializedName("is_open")
    var isOpen: Boolean? = null
    @SerializedName("is_favor")
    var isFavorite: Boolean? = null
    @SerializedName("is_like")
    var isLike: Boolean? = null
    @SerializedName("is_top")
    var isTop: Boolean? = null
    @SerializedName("channel")
    var channel: Int? = null
    @SerializedName("grade")
    var grade: Int? = null
    @SerializedName("reply_user_id")
    var replyUserId: String? = null
    @SerializedName("parent_id")
    var parentId: String? = null
    @SerializedName("is_whatsapp")
    var isWhatsapp: Boolean? = null
}
