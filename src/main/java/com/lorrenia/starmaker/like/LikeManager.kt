/*
 * Exposes like and unlike calls for tweets and recordings as Observables and announces state
 * changes on RxBus. Tweet calls post a TweetLikeEvent once the server answers. Recording calls
 * post a pending RecordingLikeEvent at once, then a done event plus a TweetLikeEvent for the
 * parent tweet once the server answers.
 */
@file:JvmName("LikeManager")

package com.lorrenia.starmaker.like

import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.api.ApiManager
import io.reactivex.functions.Consumer
import io.reactivex.Observable

// 点赞的管理方法

private val httpClient by lazy {
    ApiManager
}

/**
 * 为推文点赞
 */
fun likeTweet(tweetId: String): Observable<ApiResponse>{
    return sendTweetLike(tweetId, true)
}

/**
 * 取消点赞
 */
fun unlikeTweet(tweetId: String): Observable<ApiResponse>{
    return sendTweetLike(tweetId, false)
}

/**
 * 添加点赞录音的功能
 * @param tweetId 推文的ID
 * @param recordingId 需要点赞的录音ID
 */
fun likeRecording(recordingId: String, tweetId: String): Observable<ApiResponse>{
    return sendRecordingLike(recordingId, tweetId, true)
}

/**
 * 添加取消录音的功能
 * @param tweetId 推文的ID
 * @param recordingId 需要点赞的录音ID
 */
fun unlikeRecording(recordingId: String, tweetId: String): Observable<ApiResponse>{
    return sendRecordingLike(recordingId, tweetId, false)
}

/**
 * 发送推文的点赞消息
 */
private fun sendTweetLike(tweetId: String, liked: Boolean): Observable<ApiResponse>{
    // Both directions go through this one client call, with liked passed along; doOnNext runs per
    // emitted response, so an error or an unsubscribed Observable posts nothing.
    return httpClient.unlikeTweet(tweetId, liked)
            .doOnNext(object: Consumer<ApiResponse>{
                override fun accept(o: ApiResponse?) {
                    RxBus.getInstance().post(TweetLikeEvent(tweetId, liked))
                }
            })
}

/**
 * 发送录音点赞的消息
 */
private fun sendRecordingLike(recordingId: String, tweetId: String, targetLikeState: Boolean): Observable<ApiResponse>{
    // Posted as soon as this function is called, before any subscription, with done false; a later
    // error leaves no done=true event.
    RxBus.getInstance().post(RecordingLikeEvent(recordingId, targetLikeState, false))
    return (if(targetLikeState) {
        httpClient.api.likeRecording(recordingId)
    }else {
        httpClient.api.unlikeRecording(recordingId)
    }).doOnNext(object: Consumer<ApiResponse>{
        override fun accept(o: ApiResponse?) {
            RxBus.getInstance().post(RecordingLikeEvent(recordingId, targetLikeState, true))
            RxBus.getInstance().post(TweetLikeEvent(tweetId, targetLikeState))
        }
    })
}
