/*
 * Sets a bottom sheet's peek height to a view's measured height once, after layout, by
 * unregistering itself before applying it.
 */
package com.lorrenia.starmaker.share.ui

import android.view.View
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PeekHeightLayoutListener(val view: View, val behavior: CoordinatorLayout.Behavior<*>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        (behavior as BottomSheetBehavior<*>).setPeekHeight(view.measuredHeight)
    }
}
