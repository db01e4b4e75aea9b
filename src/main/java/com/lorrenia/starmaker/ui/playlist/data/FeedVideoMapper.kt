/*
 * Turns a playlist response into a list of playable video items plus the response's callback
 * string, so it can be used as an RxJava mapping step. A tweet card becomes a VideoModel entry
 * only if its tweet is a video, or is a recording whose media type counts as video. When a shared
 * set of seen original-tweet ids is given, that set is updated as entries pass, so repeats are
 * dropped across calls.
 */
package com.lorrenia.starmaker.ui.playlist.data

import com.lorrenia.starmaker.ui.playlist.model.PlaylistCard
import com.lorrenia.starmaker.ui.playlist.model.PlaylistResponse
import com.lorrenia.starmaker.video.VideoTypeUtils
import io.reactivex.functions.Function

/**
 * 处理播放列表数据
 */
class FeedVideoMapper(private val seenTweetIds: HashSet<String>? = null) : Function<PlaylistResponse, Pair<List<Any>, String>> {

    override fun apply(t: PlaylistResponse): Pair<List<Any>, String> {
        return buildFeed(t)
    }

    private fun buildFeed(responseModel: PlaylistResponse): Pair<List<Any>, String> {
        val list = arrayListOf<Any>()
        // Any exception thrown while walking the cards ends the loop, and the items added before
        // it are still returned.
        try {
            responseModel.feedList?.forEach { playlistCard ->
                if (playlistCard.containerType != PlaylistCard.TYPE_TWEET) {
                    return@forEach
                }
                val tweetBean = playlistCard.tweetBean
                val tweetId = tweetBean?.tweetId
                // Video tweets take their media and cover from the first video. Recordings are
                // kept only when VideoTypeUtils.isVideoType accepts their media_type. Every other
                // type gives null and is skipped.
                val videoModel: VideoModel? = when (tweetBean?.tweetType) {
                    "video" -> VideoModel(tweetId, tweetBean?.videos?.firstOrNull()?.mediaUrl, tweetBean?.videos?.firstOrNull()?.coverUrl, tweetBean)
                    "record" -> if (VideoTypeUtils.isVideoType(tweetBean?.recoding?.recording?.media_type)) VideoModel(tweetId, tweetBean?.recoding?.recording?.media_url, tweetBean?.recoding?.recording?.cover_image, tweetBean) else null
                    else -> null
                }
                // 只保留原推文 id 不为空且尚未出现过的条目
                val addedVideoModel = if (seenTweetIds != null) {
                    // The set is changed here, so reusing one mapper across pages filters repeats
                    // between pages too.
                    val originTweetId = videoModel?.tweetBean?.getOriginTweetId()
                    if (originTweetId != null && !seenTweetIds.contains(originTweetId)) {
                        seenTweetIds.add(originTweetId)
                        videoModel
                    } else null
                } else videoModel
                addedVideoModel?.let { list.add(it) }
            }
        } catch (ignore: Exception) {
        }
        // A missing callback becomes an empty string.
        val callback = responseModel.callback ?: ""
        return Pair(list, callback)
    }
}
