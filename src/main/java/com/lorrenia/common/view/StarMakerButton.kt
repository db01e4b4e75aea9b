/*
 * Setting style loads its background and text colour, and setting clickAble sets the alpha at
 * once. Clicks pass through the one listener installed in init, which drops them while clickAble
 * is false. onTouchEvent only adds the pressed dimming on top of TextView's own touch handling.
 */
package com.lorrenia.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.AndroidUtils

/**
 * The app's rounded text button. Its look follows [style]; a click reaches [listener] only while
 * [clickAble] is true, and the button dims while pressed and while not clickable.
 */
class StarMakerButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class ButtonStyle(val backgroundRes: Int, val textColorRes: Int) {
        styleDefault(R.drawable.common_bg_button_default, R.color.white),
        styleSolidAlt(R.drawable.common_bg_button_solid_alt, R.color.common_button_accent)
    }

    interface ClickListener {
        fun onClick(view: View)
    }

    var listener: ClickListener? = null

    var style: ButtonStyle = ButtonStyle.styleDefault
        set(value) {
            field = value
            setBackgroundResource(value.backgroundRes)
            setTextColor(AndroidUtils.getColor2(value.textColorRes))
        }

    var clickAble: Boolean = true
        set(value) {
            field = value
            alpha = if (value) 1f else DISABLED_ALPHA
        }

    init {
        gravity = Gravity.CENTER
        isAllCaps = true
        // Assigned again so the setter runs: the property initializer stores the field without
        // calling the setter, which would leave the button with no background or text colour.
        style = ButtonStyle.styleDefault
        setOnClickListener { view ->
            if (clickAble) {
                listener?.onClick(view)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (clickAble) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> alpha = PRESSED_ALPHA
                // CANCEL also restores full alpha, for a press that ends without an UP, such as
                // when a scrolling parent takes over the gesture.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> alpha = 1f
            }
        }
        return super.onTouchEvent(event)
    }

    private companion object {
        const val PRESSED_ALPHA = 0.7f
        const val DISABLED_ALPHA = 0.4f
    }
}
