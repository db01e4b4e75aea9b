/*
 * Scrollable empty-state page inflated from a layout holding a message, an icon, an optional
 * feedback link and a loading indicator. The constructor looks these children up once, and each
 * setter forwards straight to one of them.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lorrenia.common.R;

public class EmptyView extends NestedScrollView {

    private TextView messageView;
    private ImageView iconView;
    private TextView feedbackView;
    private View rootView;
    private STLoadingView loadingView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the inflated child to at least the viewport height, so a short page still
        // fills the space.
        setFillViewport(true);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_message, this, true);
        messageView = (TextView) findViewById(R.id.tv_empty_message);
        iconView = (ImageView) findViewById(R.id.iv_empty_icon);
        feedbackView = (TextView) findViewById(R.id.tv_feedback_click);
        rootView = findViewById(R.id.empty_root);
        loadingView = (STLoadingView) findViewById(R.id.v_loading);
    }

    /**
     * 显示的内容
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * 隐藏icon
     */
    public final void hideIcon() {
        iconView.setVisibility(View.GONE);
    }

    /**
     * 设置反馈按钮的信息
     */
    public void setFeedBackMsg(String msg) {
        // Null or empty text leaves the feedback view as it was. Nothing here hides it, so once
        // shown it stays visible.
        if (!TextUtils.isEmpty(msg)) {
            feedbackView.setText(msg);
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置反馈按钮的监听
     */
    public void setFeedBackListener(OnClickListener onClickListener) {
        feedbackView.setOnClickListener(onClickListener);
    }

    /**
     * 设置图标
     */
    public void setDrawable(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    /**
     * 设置空页面的背景色
     */
    public void setEmptyBackground(int color) {
        // Colors the inner root view, not the scroll view itself.
        rootView.setBackgroundColor(color);
    }

    /**
     * 设置加载
     */
    public final void setLoadingVisible(Boolean loadingVisible) {
        // Takes a boxed Boolean, so passing null fails when it is unboxed.
        loadingView.setVisibility(loadingVisible ? VISIBLE : GONE);
    }
}
