/*
 * Describes a share task.
 */
package com.lorrenia.starmaker.share.b

data class ShareSubscriberTaskModel(
        val taskType: Int,
        val tweetId: String?,
        val recordingId: String?,
        val smType: String?){
    /**
     * The two-argument form fixes taskType at 1 and smType at null.
     */
    constructor(tweetId: String?, recordingId: String?) : this(1, tweetId, recordingId, null)
}
