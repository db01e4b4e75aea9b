// Stand-in for org.jetbrains.anko (anko-commons 0.10.8, not served by Maven Central): dip
// conversion and the margin shorthand of LayoutParams.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

/** dp to whole pixels at the screen's density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

/** Sets all four margins; like Anko's, it has no getter. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("'margin' property does not have a getter")
    set(v) {
        leftMargin = v
        topMargin = v
        rightMargin = v
        bottomMargin = v
    }

fun RelativeLayout.LayoutParams.centerVertically() {
    addRule(RelativeLayout.CENTER_VERTICAL)
}

fun RelativeLayout.LayoutParams.alignParentRight() {
    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
}

fun RelativeLayout.LayoutParams.alignParentBottom() {
    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
}
