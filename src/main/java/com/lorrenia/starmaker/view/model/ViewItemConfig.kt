/*
 * Holds an index, a count and two click listeners: style is the hashtag listener and layout is the
 * stage-name listener. The fields are public through JvmField, and the secondary constructor sets
 * all four at once.
 */
package com.lorrenia.starmaker.view.model

import com.lorrenia.starmaker.view.links.HashtagSpan
import com.lorrenia.starmaker.view.links.StageNameSpan

class ViewItemConfig() {
    @JvmField
    var index: Int? = 0
    @JvmField
    var count: Int? = 0
    @JvmField
    var style: HashtagSpan.OnHashtagClickListener? = null
    @JvmField
    var layout: StageNameSpan.OnStageNameClickListener? = null

    constructor(
        style: HashtagSpan.OnHashtagClickListener?,
        layout: StageNameSpan.OnStageNameClickListener?,
        index: Int?,
        count: Int?
    ) : this() {
        this.style = style
        this.layout = layout
        this.index = index
        this.count = count
    }
}
