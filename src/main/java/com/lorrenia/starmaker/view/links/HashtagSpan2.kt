/*
 * A clickable, colored text span that carries a KeyValue and hands it to its listener when tapped.
 */
package com.lorrenia.starmaker.view.links

import android.view.View
import com.lorrenia.starmaker.view.links.model.KeyValue

class HashtagSpan2 : TextStyleSpan {
  private var hashtag: KeyValue? = null
  private var listener: OnHashtagClickListener? = null

  /**
   * With no tag or listener set, clicks on a span built this way do nothing.
   */
  constructor() : super(LinkTextFormatter.LINK_COLOR, LinkTextFormatter.PRESSED_LINK_COLOR)

  constructor(
      hashtag: KeyValue?,
      listener: OnHashtagClickListener?,
      normalColor: Int,
      pressedColor: Int
  ) : super(normalColor, pressedColor) {
    this.hashtag = hashtag
    this.listener = listener
  }

  override fun onClick(widget: View) {
    // Returns without calling the listener when no KeyValue was given.
    val hashtag = hashtag ?: return
    listener?.onHashtagClick(widget, hashtag)
  }

  interface OnHashtagClickListener {

    fun onHashtagClick(view: View, tag: KeyValue)
  }
}
