// Stand-in for org.jetbrains.anko (anko-sdk25 / anko-commons 0.10.8, not served by Maven Central):
// the layout DSL parts the settings screens use. The _LinearLayout, _RelativeLayout and _ScrollView
// containers give their children lparams(...) of the matching LayoutParams type.
@file:Suppress("ClassName")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.init()
        this@lparams.layoutParams = layoutParams
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        layoutParams.init()
        this@lparams.layoutParams = layoutParams
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.init()
        this@lparams.layoutParams = layoutParams
        return this
    }
}

/** A vertical LinearLayout made the activity's content view. */
inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    // This stub takes no theme argument, unlike Anko's verticalLayout, which accepts one.
    val view = _LinearLayout(this)
    view.orientation = LinearLayout.VERTICAL
    view.init()
    setContentView(view)
    return view
}

/**
 * Under a ViewManager that is not a ViewGroup, such as Anko's AnkoContext, these factories throw
 * IllegalArgumentException in this stub, while Anko adds the view to it.
 */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
        ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout =
        ankoView({ ctx -> _RelativeLayout(ctx) }, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit): ScrollView =
        ankoView({ ctx -> _ScrollView(ctx) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView =
        ankoView({ ctx -> TextView(ctx) }, 0, init)

inline fun ViewManager.checkBox(init: CheckBox.() -> Unit): CheckBox =
        ankoView({ ctx -> CheckBox(ctx) }, 0, init)

inline fun ViewManager.view(init: View.() -> Unit): View =
        ankoView({ ctx -> View(ctx) }, 0, init)
