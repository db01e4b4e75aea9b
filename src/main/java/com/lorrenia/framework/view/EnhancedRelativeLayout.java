/*
 * A RelativeLayout that can force its measured size to a ratio of one edge, cap that size, and
 * clip everything it draws to a rounded rectangle. Attributes are read once by every constructor
 * through initAttributes. onMeasure measures the children normally, then derives the ratio size
 * and measures again with exact specs. onSizeChanged rebuilds the rounded path from the final
 * size. draw() applies that path as a clip before the background and children are drawn. The
 * setters change a field and request layout and redraw, so the new value takes effect on the next
 * pass.
 */
package com.lorrenia.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrenia.starmaker.resources.R;

public class EnhancedRelativeLayout extends RelativeLayout {
    /**
     * Only a value above zero turns on clipping and path building; the default -1 and zero both
     * leave drawing unclipped.
     */
    private float roundCornerRadius = -1f;// 圆角半径
    /**
     * A negative value switches the ratio pass off entirely; zero is still accepted and makes the
     * derived edge 0.
     */
    private float ratio = -1f;// 宽高比
    /**
     * The switch in onMeasure also handles 2, which uses the shorter measured edge as the base,
     * and 3, which uses the longer one. Any other value keeps the measured sizes but still applies
     * the caps and the exact remeasure.
     */
    private int baseEdge = 0;// onMeasure得时候的基准边  0为宽 1为高

    /**
     * The caps are applied only inside the ratio branch of onMeasure, so they have no effect while
     * ratio is negative.
     */
    private float maxWidth = Float.MAX_VALUE;
    private float maxHeight = Float.MAX_VALUE;
    private RectF roundRect = new RectF();// 圆角矩形
    private Path roundPath;// 圆角矩形路径
    /**
     * It sets the anti-alias flag on every paint drawn through the canvas it is installed on, and
     * clears no flags.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);// 抗锯齿

    public EnhancedRelativeLayout(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public EnhancedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public EnhancedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // defStyle is passed as the default style attribute. With a null AttributeSet this
            // block is skipped and the field defaults above stay.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EnhancedRelativeLayout, defStyle, 0);
            roundCornerRadius = a.getDimension(R.styleable.EnhancedRelativeLayout_er_roundCornerRadius, roundCornerRadius);
            ratio = a.getFloat(R.styleable.EnhancedRelativeLayout_er_ratio, ratio);
            baseEdge = a.getInt(R.styleable.EnhancedRelativeLayout_er_baseEdge, baseEdge);
            maxWidth = a.getDimension(R.styleable.EnhancedRelativeLayout_er_maxWidth, Float.MAX_VALUE);
            maxHeight = a.getDimension(R.styleable.EnhancedRelativeLayout_er_maxHeight, Float.MAX_VALUE);
            a.recycle();
        }
        // This is created on every constructor path, so onSizeChanged and draw never see a null
        // path.
        roundPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured 400x300 with ratio 0.5. baseEdge 0 gives height 200, so the result is
        // 400x200. baseEdge 2 finds width not smaller than height, so width becomes 300*0.5=150
        // and the result is 150x300. The ratio is height/width for 0 but width/height for 1.
        if (ratio >= 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            switch (baseEdge) {
                case 0:
                    height = (int) (width * ratio);
                    break;
                case 1:
                    width = (int) (height * ratio);
                    break;
                case 2:
                    if (width < height) {
                        height = (int) (width * ratio);
                    } else {
                        width = (int) (height * ratio);
                    }
                    break;
                case 3:
                    if (width > height) {
                        height = (int) (width * ratio);
                    } else {
                        width = (int) (height * ratio);
                    }
                    break;
            }


            // Math.min with a float cap yields a float, and the int cast truncates it. With the
            // default Float.MAX_VALUE the measured value passes through unchanged.
            width = (int) Math.min(width, maxWidth);
            height = (int) Math.min(height, maxHeight);
            // The second measure pass uses EXACTLY specs, so children are laid out against the
            // derived size. The parent's original specs are not consulted again, so the result can
            // exceed what the parent offered.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 重置path
        roundPath.reset();
        // The path is reset before any rounded rectangle is added. This keeps a previous rounded
        // shape from surviving a size change or a radius set to zero.
        roundRect.set(0, 0, w, h);
        if (roundCornerRadius > 0) {
            // A ViewGroup that will not draw can have draw(Canvas) skipped. Clearing the flag
            // makes the overridden draw run, so the clip is actually applied. The flag is not set
            // back if the radius later drops to zero.
            setWillNotDraw(false);
            roundPath.addRoundRect(roundRect, roundCornerRadius, roundCornerRadius, Path.Direction.CW);// 添加圆角矩形
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);// 抗锯齿
        if (roundCornerRadius > 0) {
            // The clip is set before super.draw, so the background, own content and children are
            // all cut to the rounded shape.
            canvas.clipPath(roundPath);// 设置剪切
        }
        super.draw(canvas);
    }

    public float getRoundCornerRadius() {
        return roundCornerRadius;
    }

    public void setRoundCornerRadius(float roundCornerRadius) {
        if (this.roundCornerRadius != roundCornerRadius) {
            this.roundCornerRadius = roundCornerRadius;
            // This rebuilds the path at the current size right away. Before the first layout the
            // width and height are 0, giving an empty rectangle until the real onSizeChanged
            // arrives.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            requestLayout();
            invalidate();
        }
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            // requestLayout is needed because the ratio is only applied inside onMeasure.
            this.ratio = ratio;
            requestLayout();
            invalidate();
        }
    }
}
