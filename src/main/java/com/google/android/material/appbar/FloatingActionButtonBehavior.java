/*
 * Hides a floating action button by fading it and sliding it below its bottom margin when a
 * vertical nested scroll consumes positive dy, and brings it back when consumed dy is negative.
 * onStartNestedScroll opts into vertical scrolls so that onNestedScroll receives them, and the
 * base behavior still gets every event afterwards.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionButtonBehavior extends FloatingActionButton.Behavior {
    boolean isAnimatingOut = false;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // 2 is the vertical scroll axis; accepting exactly that value lets vertical-only nested
        // scrolls reach onNestedScroll even when the base behavior would decline them.
        return 2 == nestedScrollAxes || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // isAnimatingOut keeps repeated upward scrolls from restarting the hide. It is set in
        // onAnimationStart and cleared in onAnimationEnd, onAnimationCancel and on show.
        if (dyConsumed > 0 && !this.isAnimatingOut) {
            // Fade out and slide the button below its bottom margin
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(child).alpha(0.0f);
            int height = child.getHeight();
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Slide distance is the button height plus any bottom margin, e.g. 56 px + 16 px = 72
            // px, so the button ends fully past its resting edge; withLayer draws the run on a
            // hardware layer.
            animator.translationY((float) (height + (layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin : 0))).withLayer().setListener(new ViewPropertyAnimatorListener() {
                @Override
                public final void onAnimationStart(View view) {
                    FloatingActionButtonBehavior.this.isAnimatingOut = true;
                }

                @Override
                public final void onAnimationCancel(View view) {
                    FloatingActionButtonBehavior.this.isAnimatingOut = false;
                }

                @Override
                public final void onAnimationEnd(View view) {
                    FloatingActionButtonBehavior.this.isAnimatingOut = false;
                }
            }).start();
        } else if (dyConsumed < 0) {
            // These values mirror the 0.0f and distance used when hiding. The null listener means
            // this run never changes isAnimatingOut, so it is cleared here.
            this.isAnimatingOut = false;
            ViewCompat.animate(child).alpha(1.0f).translationY(0.0f).withLayer().setListener((ViewPropertyAnimatorListener) null).start();
        }
        // Reached for every dy, including zero, so the base behavior still sees each scroll.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    public FloatingActionButtonBehavior() {
    }

    public FloatingActionButtonBehavior(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams layoutParams) {
        // Only delegates to the base behavior.
        super.onAttachedToLayoutParams(layoutParams);
    }
}
