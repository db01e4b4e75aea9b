/*
 * Gson response body that extends BaseResponseBean with the list of playlist cards, a tips string,
 * a total count, the current label index and rule text.
 */
package com.lorrenia.starmaker.ui.playlist.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

class PlaylistResponse : BaseResponseBean() {

    /**
     * Gson accepts either "items" or "feed_list". If both keys appear, the one parsed last wins.
     */
    @SerializedName(value = "items", alternate = arrayOf("feed_list"))
    var feedList: List<PlaylistCard>? = null

    @SerializedName("tips")
    var tips: String? = null

    /**
     * Starts at 0 but is nullable, so an explicit JSON null sets it to null.
     */
    @SerializedName("total")
    var postNum: Int? = 0

    @SerializedName("cur_label_index")
    var currentLabelIndex: Int = 0

    @SerializedName("rule_content")
    var ruleContent: String? = null
}
