/*
 * Top bar whose background comes from an XML attribute, defaulting to discover_bar_bg, with top
 * padding and a fixed height read from dimension resources.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrenia.common.R;

public class TranslucentTopBar extends RelativeLayout {

    private int backgroundResId;
    private int topBarHeight;

    public TranslucentTopBar(Context context) {
        this(context, null);
    }


    public TranslucentTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TranslucentTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TranslucentTopBar);
        backgroundResId = ta.getResourceId(R.styleable.TranslucentTopBar_translucenttopbar_backgroud, R.drawable.discover_bar_bg);
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        // Only top padding is set; horizontal and bottom padding are zeroed.
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.top_bar_padding_top), 0, 0);

        setBackgroundResource(backgroundResId);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception thrown while measuring is caught and dropped.
        try {
            // A positive height forces an EXACTLY spec in place of the parent's; the top padding
            // sits inside that height, so children get the height minus the padding.
            if (topBarHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(topBarHeight, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception ex) {
        }
    }
}
