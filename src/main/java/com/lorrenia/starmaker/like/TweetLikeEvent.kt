package com.lorrenia.starmaker.like

/**
 * 推文点赞状态发生改变
 */
class TweetLikeEvent(val tweetId: String, val liked: Boolean)
