/*
 * Draws one digit that rolls upward to a target digit, wrapping from 9 to 0. animateFromTo
 * schedules the start digit, target and step count. Each onDraw that finds the current digit short
 * of the target posts scrollRunnable, which moves the vertical offset and invalidates, causing the
 * next onDraw, so the loop runs frame by frame until the digits match. The current digit is drawn
 * at the centre and the next one a full view height below, and the canvas is shifted by offset
 * times the height.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lorrenia.framework.utils.DensityUtils;

/**
 * 单个数字的滚动动画控件
 */

public class RollingNumberView extends View {
    public static final String TAG = RollingNumberView.class.getSimpleName();
    private Context context;
    private Paint paint;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private Typeface customTypeface;
    private Rect textBounds = new Rect();
    private int textHeight;
    private int textSize = (int) DensityUtils.spToPx(90.0F);
    private int textColor = Color.BLACK;
    /**
     * Scales the per-frame offset step; 15 gives 0.15 of the view height before easing.
     */
    private int velocity = 15;

    private int currentNumber;
    private int nextNumber;
    private int targetNumber;
    /**
     * Signed count of digits from start to target, the denominator of the progress fraction in
     * scrollRunnable.
     */
    private int numberDelta;
    /**
     * Vertical shift in view heights, running from 0 down to -1 for each digit step.
     */
    private float offset;
    private float centerX;

    public RollingNumberView(Context context) {
        this(context, null);
    }

    private RollingNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private RollingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //居中
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(textColor);
        if (customTypeface != null) {
            paint.setTypeface(customTypeface);
        }
        updateTextBounds();
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    /**
     * Runs after delay through the view's message queue; from must be 0 to 9 or setFromNumber
     * throws. From 2 to 5, numberDelta is 3 and the view rolls 2, 3, 4, 5.
     */
    public final void animateFromTo(final int from, final int to, long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFromNumber(from);
                setTargetNumber(to);
                numberDelta = to - from;
            }
        }, delay);
    }

    public void setTextSize(int sp) {
        textSize = (int) DensityUtils.spToPx(sp);
        paint.setTextSize(textSize);
        updateTextBounds();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * An empty name throws instead of trying to load a font from assets.
     */
    public void setTextFont(String ttfFileName) {
        if (!TextUtils.isEmpty(ttfFileName)) {
            setTextFont(Typeface.createFromAsset(context.getAssets(), ttfFileName));
        } else {
            throw new IllegalArgumentException("please check file name end with '.ttf' or '.otf'!!!");
        }
    }

    public void setTextFont(Typeface typeface) {
        this.customTypeface = typeface;
        if (customTypeface != null) {
            paint.setTypeface(customTypeface);
        } else {
            throw new RuntimeException("please check font!!!");
        }
        this.requestLayout();
        this.invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.paint.setColor(textColor);
        this.invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    private void updateTextBounds() {
        // Measures the glyph of the current digit; its height is used to centre digits vertically
        // in onDraw.
        paint.getTextBounds(currentNumber + "", 0, 1, textBounds);
        textHeight = textBounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //计算控件尺寸
        //以字体宽度为基准
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int width = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                width = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Wrap-content width, and height below, come from the glyph bounds of 0.
                paint.getTextBounds("0", 0, 1, textBounds);
                width = textBounds.width();
                break;
            default:
                break;
        }
        int measuredWidth = mode == MeasureSpec.AT_MOST ? Math.min(width, size) : width;

        mode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                height = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                paint.getTextBounds("0", 0, 1, textBounds);
                height = textBounds.height();
                break;
            default:
                break;
        }
        int measuredHeight = mode == MeasureSpec.AT_MOST ? Math.min(height, size) : height;

        //添加偏移量，防止绘制到控件外
        measuredWidth += getPaddingLeft() + getPaddingRight() + 15;
        measuredHeight += getPaddingTop() + getPaddingBottom() + DensityUtils.dpToPx(40.0F);

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Half the width inside the padding is the x used for both digits, which the paint centres
        // horizontally; a 100 px width with 10 px padding on each side gives 40.
        centerX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) >>> 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //动画
        if (currentNumber != targetNumber) {
            // Posting here instead of looping keeps one offset step per drawn frame.
            postDelayed(scrollRunnable, 0);
        }

        new StringBuilder("onDraw: curr=").append(currentNumber).append(" target=").append(targetNumber).append(" offset=").append(offset);

        //上下滚动
        canvas.translate(0, offset * getMeasuredHeight());
        //中间位置
        int centerY = getMeasuredHeight() / 2;
        //正中间(居中)
        canvas.drawText(currentNumber + "", centerX, centerY + textHeight / 2, paint);
        //正下方
        float bottomY = (float) (1.5 * getMeasuredHeight());
        // Drawn 1.5 heights down, the next digit reaches the centre when offset hits -1, the same
        // spot the current digit started from, so scrollRunnable's reset to 0 with the digit
        // advanced looks continuous.
        canvas.drawText(nextNumber + "", centerX, bottomY + textHeight / 2, paint);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {

            // Progress fraction: from 2 to 5 it is 0 at digit 2, about 0.33 at 3 and about 0.67 at
            // 4.
            float current = (float) (1 - (targetNumber - currentNumber) * 1.0 / numberDelta);

            // The step shrinks as eased progress grows, and the 0.1 keeps it at least a tenth of
            // the base while progress lies between 0 and 1. At progress 0 the default interpolator
            // gives 0, so the step is 0.15 × 1.1 = 0.165 and a digit takes 7 frames; at about 0.67
            // it gives about 0.75, so the step is about 0.05 and a digit takes about 20.
            offset = (float) (offset - velocity * 0.01F * (1 - interpolator.getInterpolation(current) + 0.1));

            invalidate();

            if (offset <= -1) {//往下滚动,大于1回到原位置(小于-1则为大)
                offset = 0;
                // Advances one digit; setCurrentDigit wraps 10 to 0 and refreshes the digit drawn
                // below.
                setCurrentDigit(currentNumber + 1);
            }
        }
    };

    private void setFromNumber(int digit) {
        if (digit < 0 || digit > 9) {
            throw new RuntimeException("invalidate number , should in 0-9");
        }
        setCurrentDigit(digit);
        // Resetting offset to 0 restarts the roll from the centred position.
        offset = 0;
        invalidate();
    }

    private void setCurrentDigit(int digit) {
        //超出0-9时循环
        if (digit == -1) {
            digit = 9;
        }
        if (digit == 10) {
            digit = 0;
        }
        currentNumber = digit;
        // nextNumber is the digit drawn below, so 9 is followed by 0.
        ++digit;
        nextNumber = digit == 10 ? 0 : digit;
    }

    public void setTargetNumber(int digit) {
        this.targetNumber = digit;
        invalidate();
    }
}
