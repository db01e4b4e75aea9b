/*
 * Draws the text through a horizontal LinearGradient shader that slides across the glyphs to give
 * a shimmer. Setting hasColorAnimation to true builds a baseColor–lightColor–baseColor gradient,
 * puts it on the view's own TextPaint and resets the offset. From then on, each onDraw moves the
 * gradient by animSpeed and schedules the next redraw, so the animation keeps itself running while
 * the flag stays true. Turning the flag off clears the shader. baseColor and lightColor are read
 * only when the flag turns on, so set them first. All shader work is skipped on API 22 and below.
 */
package com.lorrenia.common.view.shimmer

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.common.R

class LinearGradientTextView : AppCompatTextView {
    /**
     * 全局字体的画笔
     */
    private var paint: TextPaint? = null
    /**
     * 渐变
     */
    private var gradient: LinearGradient? = null
    /**
     * Holds the translation that is applied to the gradient's local matrix; it is recreated each
     * time the flag changes.
     */
    private var matrix: Matrix? = null
    /**
     * 动画X轴进度
     */
    private var translateX = 0f // 渐变层位移的距离
    /**
     * 动画持续时间
     */
    private var showTime: Int
    /**
     * 显示的每一行的行数
     */
    private var lineNumber: Int
    /**
     * 显示风格
     */
    private var showStyle: Int
    /**
     * 文本颜色
     */
    private var textColor: Int
    /**
     * 渐变风格
     */
    private var tileMode: Int
    /**
     * 基本颜色
     */
    var baseColor = 0
    /**
     * 闪烁颜色
     */
    var lightColor = 0
    /**
     * 处理速度
     */
    private var animSpeed = 10f

    /**
     * 系统版本是否高于 API 22
     */
    private val supportsShader = Build.VERSION.SDK_INT > 22
    var hasColorAnimation = false
        set(hasAnimation) {
            // Assigning the value the flag already has does nothing, so setting true again does
            // not rebuild the gradient or restart the offset.
            if (field != hasAnimation) {
                field = hasAnimation
                val paintText = text.toString()
                if (field && supportsShader) {
                    paint = getPaint()
                    val width = paint?.measureText(paintText)
                    val textLength = paintText.length
                    // Twice the average character width; for example, "abcd" measuring 80px gives
                    // 80*2/4 = 40, so the gradient runs from (-80,0) to (40,40).
                    val needWidth = if (width != null) (width * 2f / textLength).toInt() else 0
                    // 设置遮罩
                    gradient = LinearGradient(-needWidth * 2f, 0f, needWidth.toFloat(), needWidth.toFloat(),
                            intArrayOf(baseColor, lightColor, baseColor), floatArrayOf(0.0f, 0.5f, 1.0f),
                            when (tileMode) {
                                // The tileMode attribute maps 0, 1 and 2 to these modes; any other
                                // value falls back to CLAMP.
                                0 -> Shader.TileMode.CLAMP
                                1 -> Shader.TileMode.REPEAT
                                2 -> Shader.TileMode.MIRROR
                                else -> Shader.TileMode.CLAMP
                            })
                    // The paint is the TextView's own paint, so the shader replaces the solid text
                    // color for all text drawing.
                    paint?.shader = gradient
                    matrix = Matrix()
                    // Starting the offset at zero makes the shimmer begin again from the left.
                    translateX = 0f
                    // The redraw runs onDraw, which starts the self-rescheduling loop.
                    postInvalidate()
                } else {
                    // If the flag was never on, paint is still null here, so width is null and
                    // needWidth is 0.
                    val width = paint?.measureText(paintText)
                    val textLength = paintText.length
                    val needWidth = if (width != null) (width * 2f / textLength).toInt() else 0
                    val textColor = textColors.getColorForState(drawableState, 0)
                    gradient = LinearGradient(needWidth.toFloat(), needWidth.toFloat(), -needWidth.toFloat(), 0f,
                            intArrayOf(textColor, textColor, textColor), floatArrayOf(0.0f, 0.5f, 1.0f),
                            Shader.TileMode.CLAMP)
                    // Removing the shader makes the text draw in its normal paint color again.
                    paint?.shader = null
                    matrix = Matrix()
                    matrix?.let {
                        gradient?.setLocalMatrix(it)
                    }
                    // Because the flag is now false, onDraw schedules no further frames, which
                    // ends the loop.
                    postInvalidate()
                    "text:$paintText hasColorAnimation:$hasAnimation"
                }
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Defaults apply when the attributes are absent: showTime 80, lineNumber 1, showStyle 0,
        // textColor white, tileMode 0.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView, 0, 0)
        showTime = typedArray.getInteger(R.styleable.GradientTextView_showTime, 80)
        lineNumber = typedArray.getInteger(R.styleable.GradientTextView_lineNumber, 1)
        showStyle = typedArray.getInt(R.styleable.GradientTextView_showStyle, 0)
        textColor = typedArray.getColor(R.styleable.GradientTextView_textColor, Color.WHITE)
        tileMode = typedArray.getInt(R.styleable.GradientTextView_tileMode, 0)
    }

    override fun onDraw(canvas: Canvas) {
        // The text is drawn first, so this frame uses the gradient offset set on the previous
        // frame.
        super.onDraw(canvas)
        if (hasColorAnimation && supportsShader) {
            val measureText = paint?.measureText(text.toString())
            // Approximate width of one line; for example, 300px of text with lineNumber 3 gives
            // 100.
            val width = measureText?.div(lineNumber)
            translateX += animSpeed
            when (showStyle) {
                // Style 0 wraps around. With width 100 and speed 10, the offset goes 10, 20 … 110;
                // since 110 > 101, it resets to 10.
                0 -> {
                    if (width != null) {
                        if (translateX > width + 1 || translateX < 1) {
                            translateX = 0f
                            translateX += animSpeed
                        }
                    }
                }
                // Style 1 bounces by flipping the sign of animSpeed. The offset overshoots by one
                // step, and the sign persists across later on/off cycles. Any other style lets the
                // offset grow without bound.
                1 -> {
                    if (width != null) {
                        if (translateX > width + 1 || translateX < 1) {
                            animSpeed = -animSpeed
                        }
                    }
                }
            }

            // setTranslate replaces the matrix rather than adding to it, so translateX alone holds
            // the position.
            matrix?.setTranslate(translateX, 0f)
            gradient?.setLocalMatrix(matrix)
            // The frame delay scales with the line count; for example, 80 * 1 gives a step every
            // 80ms.
            postInvalidateDelayed((showTime * lineNumber).toLong())
        }
    }

    companion object
}
