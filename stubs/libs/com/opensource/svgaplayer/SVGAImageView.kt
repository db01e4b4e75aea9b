// Stand-in for com.opensource.svgaplayer.SVGAImageView (SVGAPlayer-Android): a plain ImageView
// that keeps whether an animation was started; it draws only its drawable.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var isAnimating = false
        private set

    fun startAnimation() {
        isAnimating = drawable is SVGADrawable
    }
}
