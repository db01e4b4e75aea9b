package com.lorrenia.starmaker.like

/**
 * 录音点赞的状态发生改变
 */
class RecordingLikeEvent(@JvmField var recordingId: String, @JvmField var liked:Boolean, @JvmField var done:Boolean)
