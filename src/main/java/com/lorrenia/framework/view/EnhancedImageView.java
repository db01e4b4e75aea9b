package com.lorrenia.framework.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can size its height from its width by an aspect ratio (height = width * ratio),
 * the way EnhancedRelativeLayout does with its width as the base edge.
 */
public class EnhancedImageView extends AppCompatImageView {
    /**
     * Used only when it is 0 or more, so a negative value turns ratio sizing off.
     */
    private float ratio = -1f;

    public EnhancedImageView(Context context) {
        super(context);
    }

    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio >= 0) {
            int width = getMeasuredWidth();
            int height = (int) (width * ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * A negative ratio turns ratio sizing off. Layout is requested only when the value changes.
     */
    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
            invalidate();
        }
    }
}
