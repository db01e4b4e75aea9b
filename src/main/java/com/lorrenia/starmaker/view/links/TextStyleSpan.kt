/*
 * Base for the clickable link spans: it draws text without bold or underline and switches text
 * color and background according to the public selected flag.
 */
package com.lorrenia.starmaker.view.links

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

open abstract class TextStyleSpan(private val normalColor: Int, private val selectedColor: Int) :
    ClickableSpan() {
  @JvmField var selected: Boolean = false

  private constructor() : this(0, 0)

  override fun updateDrawState(ds: TextPaint) {
    ds.isFakeBoldText = false
    // A zero in either color leaves the paint's existing text color unchanged.
    if (selectedColor != 0 && normalColor != 0) {
      ds.color = if (selected) selectedColor else normalColor
    }
    ds.bgColor = Color.parseColor(if (selected) "#C8DCFF" else "#00000000")
    ds.isUnderlineText = false
  }
}
