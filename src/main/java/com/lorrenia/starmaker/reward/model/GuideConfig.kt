/*
 * Gson model of one guide configuration. Each guide_* key maps to a TaskItem, plus a creation time
 * and a closed flag. Any key missing from the JSON leaves its field null.
 */
package com.lorrenia.starmaker.reward.model

import com.google.gson.annotations.SerializedName

class GuideConfig {
    @SerializedName("guide_register")
    var guideRegister: TaskItem? = null

    @SerializedName("guide_invited_code")
    var guideInvitedCode: TaskItem? = null

    @SerializedName("guide_push")
    var guidePush: TaskItem? = null

    @SerializedName("guide_sing")
    var guideSing: TaskItem? = null

    @SerializedName("guide_view")
    var guideView: TaskItem? = null

    @SerializedName("guide_share")
    var guideShare: TaskItem? = null

    @SerializedName("guide_ktv")
    var guideKtv: TaskItem? = null

    @SerializedName("guide_comment")
    var guideComment: TaskItem? = null

    @SerializedName("guide_invite")
    var guideInvite: TaskItem? = null

    @SerializedName("guide_video")
    var guideVideo: TaskItem? = null

    @SerializedName("created_on")
    var createdOn: Long? = null

    /**
     * Nullable, so a missing is_closed key stays null rather than reading as false.
     */
    @SerializedName("is_closed")
    var closed: Boolean? = null

}
