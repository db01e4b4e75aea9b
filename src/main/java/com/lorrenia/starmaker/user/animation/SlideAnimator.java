/*
 * Slides a view vertically over 300 ms by animating translationY between 0 and the view's current
 * height. slideOut moves it down by its height and then hides it with GONE; slideIn brings it up
 * from that offset and leaves it VISIBLE.
 */
package com.lorrenia.starmaker.user.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public final class SlideAnimator {

    public static void slideOut(final View view) {
        translateView(view, 0, view.getHeight(), View.GONE);
    }

    public static void slideIn(final View view) {
        translateView(view, view.getHeight(), 0, View.VISIBLE);
    }


    /**
     * A visibility of -1 leaves visibility untouched; neither public method passes it. Height is
     * read when called, so an unmeasured view of height 0 does not move.
     */
    private static void translateView(final View view, int startY, int endY, final int visibility) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public final void onAnimationStart(Animator animator) {
                        if (visibility != -1) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public final void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        if (visibility != -1) {
                            view.setVisibility(visibility);
                        }
                    }

                });
        animator.setDuration(300);
        animator.start();
    }
}
