// Stand-in for org.jetbrains.anko (anko-commons 0.10.8, not served by Maven Central): starting an
// activity by its class, and applying a function to a view and all its descendants.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/** Calls f on this view and then on every view below it, depth first. */
fun <T : View> T.applyRecursively(f: (View) -> Unit): T {
    applyTo(this, f)
    return this
}

private fun applyTo(view: View, f: (View) -> Unit) {
    f(view)
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            applyTo(view.getChildAt(i), f)
        }
    }
}
