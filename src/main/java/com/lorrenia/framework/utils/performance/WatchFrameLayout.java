package com.lorrenia.framework.utils.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports its first drawn frame: the listener set through
 * setOnDispatchDrawListener is called once, after the children have been drawn for the first time
 * since it was set (SplashActivity measures the launch time with it).
 */
public class WatchFrameLayout extends FrameLayout {

    public interface OnDispatchDrawListener {
        void onDispatchDraw();
    }

    private OnDispatchDrawListener onDispatchDrawListener;

    public WatchFrameLayout(Context context) {
        super(context);
    }

    public WatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchDrawListener(OnDispatchDrawListener listener) {
        onDispatchDrawListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        OnDispatchDrawListener listener = onDispatchDrawListener;
        if (listener != null) {
            onDispatchDrawListener = null;
            listener.onDispatchDraw();
        }
    }
}
