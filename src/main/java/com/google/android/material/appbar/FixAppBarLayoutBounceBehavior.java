/*
 * Changes app bar nested pre-scroll handling for non-touch (fling) scrolls: before the normal
 * handling runs, any fling the behavior's own scroller is still animating is aborted, and if the
 * bar's offset is zero the target's non-touch nested scroll is stopped.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class FixAppBarLayoutBounceBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBounceBehavior() {
    }

    public FixAppBarLayoutBounceBehavior(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {
        // Type 1 is the non-touch scroll type; touch scrolls go straight to the base handling.
        if (type == 1 && this.scroller != null) {
            if (this.scroller.computeScrollOffset()) {
                this.scroller.abortAnimation();
            }
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }
}
