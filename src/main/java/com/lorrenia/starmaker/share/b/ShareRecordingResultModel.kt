/*
 * Gson model of a share-recording response, holding the recording id and two flags; any field may
 * be missing and therefore null.
 */
package com.lorrenia.starmaker.share.b

import com.google.gson.annotations.SerializedName

data class ShareRecordingResultModel(
        @SerializedName("recording_id")
        var recordingId: String? = null,
        @SerializedName("lottery_add")
        var shouldPlusLotteryCount: Boolean? = null,
        @SerializedName("need_update")
        var needUpdate: Boolean? = null) {
}
