/*
 * Gives a view press feedback by shrinking it while touched and restoring it afterwards. The view
 * is held weakly and made clickable. Its starting scaleX is kept as the rest scale, and
 * touchListener drives animateScale from touch events. Each call cancels the previous animation
 * first, so a new press or release replaces any running scale animation.
 */
package com.lorrenia.common.view.touch

import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import java.lang.ref.WeakReference

class TouchScaleHelper private constructor(view: View) {
    var viewRef: WeakReference<View>? = null
    private var animatorSet: AnimatorSet? = null
    private val originalScale: Float
    val touchListener: View.OnTouchListener

    init {
        viewRef = WeakReference(view)
        viewRef?.get()?.let {
            it.isClickable = true
        }
        // Only scaleX is read; both axes return to this value.
        originalScale = view.scaleX
        touchListener = object : View.OnTouchListener {
            private var bounds: Rect? = null
            private var moved = false

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // Only clickable views react, and onTouch always returns false so the view still
                // gets the events for its own click handling.
                if (view.isClickable) {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            moved = false
                            // Bounds are in parent coordinates, taken at the press.
                            bounds = Rect(view.left, view.top, view.right, view.bottom)
                            animateScale(view, 0.87f, 50)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // After the first exit from the bounds, later moves are ignored until
                            // the next press.
                            if (bounds == null || moved) return false
                            // Event coordinates are relative to the view, so they are offset by
                            // left and top: a view at left 100 and 50px wide spans 100 to 150, and
                            // a touch at x 60 lands at 160, outside.
                            if (!bounds!!.contains(view.left + motionEvent.x.toInt(), view.top + motionEvent.y.toInt())) {
                                // 手指移出控件范围后恢复原始缩放
                                moved = true
                                animateScale(view, originalScale, 125)
                            } else return false
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            animateScale(view, originalScale, 125)
                        }
                        else -> return false
                    }
                }
                return false
            }
        }
    }

    private fun animateScale(view: View, scaleFactor: Float, duration: Long) {
        view.animate().cancel()
        animatorSet?.cancel()

        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", scaleFactor)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", scaleFactor)

        scaleX.interpolator = interpolator
        scaleX.duration = duration
        scaleY.interpolator = interpolator
        scaleY.duration = duration

        animatorSet = AnimatorSet().apply {
            play(scaleX)?.with(scaleY)
        }

        // Both animators run together, so one update listener invalidating the parent each frame
        // is enough.
        scaleX.addUpdateListener(ParentInvalidateListener(view))
        animatorSet?.start()
    }

    private class ParentInvalidateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            ((view.parent as? View))?.invalidate()
        }
    }

    companion object {
        private val interpolator = AccelerateDecelerateInterpolator()

        /**
         * The only way to build a helper; the caller installs [touchListener] on the view.
         */
        @JvmStatic
        fun create(view: View): TouchScaleHelper = TouchScaleHelper(view)
    }
}
