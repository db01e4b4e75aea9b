// Stand-in for org.jetbrains.anko.appcompat.v7 (anko-appcompat-v7 0.10.8, not served by Maven
// Central), on AndroidX: the toolbar factory.
package org.jetbrains.anko.appcompat.v7

import android.view.ViewManager
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.toolbar(init: Toolbar.() -> Unit): Toolbar =
        ankoView({ ctx -> Toolbar(ctx) }, 0, init)
