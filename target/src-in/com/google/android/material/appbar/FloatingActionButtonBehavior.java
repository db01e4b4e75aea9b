package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.f.p;
import androidx.core.f.t;
import androidx.core.f.u;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionButtonBehavior extends FloatingActionButton.Behavior {
    boolean isAnimatingOut = false;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Axes value 2 is the vertical axis flag; it is accepted even when the superclass
        // declines. Any other value uses the superclass result.
        return 2 == nestedScrollAxes || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // isAnimatingOut keeps repeated upward scrolls from restarting the hide. It is set in
        // listener callback a and cleared in b and c.
        if (dyConsumed > 0 && !this.isAnimatingOut) {
            // Fade out and slide the button below its bottom margin
            t animator = p.m(child).a(0.0f);
            // Slide distance is the height plus the bottom margin, e.g. 56 + 16 = 72. Params
            // without margins count the margin as 0.
            int height = child.getHeight();
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            animator.b((float) (height + (layoutParams instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin : 0))).d().a(new u() {
                @Override
                public final void a(View view) {
                    FloatingActionButtonBehavior.this.isAnimatingOut = true;
                }

                @Override
                public final void c(View view) {
                    FloatingActionButtonBehavior.this.isAnimatingOut = false;
                }

                @Override
                public final void b(View view) {
                    FloatingActionButtonBehavior.this.isAnimatingOut = false;
                }
            }).c();
        } else if (dyConsumed < 0) {
            // These values mirror the 0.0f and distance used when hiding. The null listener means
            // this run never changes isAnimatingOut.
            p.m(child).a(1.0f).b(0.0f).d().a((u) null).c();
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    public FloatingActionButtonBehavior() {
    }

    public FloatingActionButtonBehavior(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.e layoutParams) {
        super.onAttachedToLayoutParams(layoutParams);
    }
}
