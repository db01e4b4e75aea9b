/*
 * Builds one settings row in code with Anko. The row is a 45dp relative layout with a title on the
 * left, a content text and a checkbox that share the same right-edge position, and a 1dp divider
 * along the bottom. Callers fill in the row through the exposed properties and switch between
 * content and checkbox by changing visibility.
 */
package com.lorrenia.starmaker.setting

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.utils.activity.setBackgroundColorID
import com.lorrenia.framework.utils.activity.setTextColorID
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SettingItemView(context: Context) : FrameLayout(context) {
    /**
     * All three views are assigned once inside init, so they exist when the constructor returns.
     * The private setter lets callers change their state but not replace them.
     */
    lateinit var title: TextView
        private set
    lateinit var content: TextView
        private set

    lateinit var checkbox: CheckBox
        private set

    init {
        relativeLayout {
            setBackgroundColorID(R.color.`as`)
            title = textView {
                textSize = 14F
                setTextColorID(R.color.qb)
            }.lparams(wrapContent, wrapContent) {
                centerVertically()
                leftMargin = dip(12)
            }

            content = textView {
                textSize = 12F
                setTextColorID(R.color.qc)
            }.lparams(wrapContent, wrapContent) {
                alignParentRight()
                centerVertically()
                rightMargin = dip(12)
            }

            // The checkbox starts GONE so the content text alone holds the right edge. Both use
            // alignParentRight with a 12dp margin, so showing the checkbox while content has text
            // would place them on top of each other.
            checkbox = checkBox {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                alignParentRight()
                centerVertically()
                rightMargin = dip(12)
            }

            // bottom divider line
            view {
                setBackgroundColorID(R.color.pi)
            }.lparams(matchParent, dip(1)) {
                alignParentBottom()
            }

            // This sets the relative layout's own size inside the FrameLayout. dip converts by
            // screen density, so 45dp is 90px at density 2.0.
            lparams(matchParent, dip(45))
        }
    }
}
