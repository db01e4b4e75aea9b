// Stand-in for org.jetbrains.anko.custom (anko-sdk25 0.10.8, not served by Maven Central): makes a
// view with the given factory (themed when theme is not 0), runs init on it and adds it to the
// enclosing ViewGroup.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val parent = this as? ViewGroup ?: throw IllegalArgumentException("$this is not a ViewGroup")
    val ctx = if (theme == 0) parent.context else ContextThemeWrapper(parent.context, theme)
    val view = factory(ctx)
    view.init()
    parent.addView(view)
    return view
}
