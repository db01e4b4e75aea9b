package com.lorrenia.starmaker.user

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

class UserConfig {

    companion object {

        /**
         * Expands the view's touch area by the given pixels on each side. It runs once the view
         * has been laid out, when its hit rect is known.
         */
        @JvmStatic
        fun expandTouchArea(view: View, top: Int, bottom: Int, left: Int, right: Int) {
            view.post(TouchAreaExpander(view, top, bottom, left, right))
        }

        /**
         * 扩大 view 的点击区域
         */
        class TouchAreaExpander(private val view: View, private val top: Int, private val bottom: Int, private val left: Int, private val right: Int) : Runnable {
            /**
             * The hit rect is only valid after layout, so run this once layout is done.
             */
            override fun run() {
                val rect = Rect()
                with(view) {
                    isEnabled = true
                    getHitRect(rect)
                    rect.apply {
                        // Each value grows its own side in pixels, e.g. top 10 on a hit rect top
                        // of 50 gives 40.
                        this.top -= this@TouchAreaExpander.top
                        this.bottom += this@TouchAreaExpander.bottom
                        this.left -= this@TouchAreaExpander.left
                        this.right += this@TouchAreaExpander.right
                    }
                    // The parent holds one TouchDelegate, so expanding another child of the same
                    // parent replaces this one.
                    parent.let { (it as? View)?.touchDelegate = TouchDelegate(rect, this) }
                }
            }
        }
    }
}
