package com.lorrenia.starmaker.like

/**
 * 推文点赞状态发生改变
 */
class TweetLikeEvent(private val tweetId: String, private val liked: Boolean)
