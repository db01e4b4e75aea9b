/*
 * A clickable, colored text span that carries a RawText and passes it to its listener on tap; the
 * mention is public, so it can be replaced after construction.
 */
package com.lorrenia.starmaker.view.links

import android.view.View
import com.lorrenia.starmaker.view.links.model.RawText

class MentionSpan : TextStyleSpan {

    var mention: RawText? = null

    private var listener: OnMentionClickListener? = null

    constructor() : super(LinkTextFormatter.LINK_COLOR, LinkTextFormatter.PRESSED_LINK_COLOR)

    constructor(mention: RawText?, listener: OnMentionClickListener?, normalColor: Int, pressedColor: Int) : super(normalColor, pressedColor) {
        this.mention = mention
        this.listener = listener
    }

    override fun onClick(widget: View) {
        // Both values are checked first, so a span missing either one ignores the click instead of
        // throwing on the !! below.
        if (listener != null && mention != null) {
            listener?.onMentionClick(widget, mention!!)
        }
    }

    interface OnMentionClickListener {

        fun onMentionClick(view: View, tag: RawText)
    }
}
