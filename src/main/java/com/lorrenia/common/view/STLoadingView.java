/*
 * Three-bar loading indicator. The constructors inflate the bars, build an endlessly reversing
 * animator and, when attributes are given, tint the bars. The animator scales the side bars
 * against the centre bar. The visibility, window-visibility and detach hooks, together with
 * setVisibility, start the animator when the view becomes visible and stop it when the view is
 * hidden or detached.
 */
package com.lorrenia.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lorrenia.common.R;

public class STLoadingView extends FrameLayout {

    private static final String TAG = STLoadingView.class.getSimpleName();

    View leftBar;
    View centerBar;
    View rightBar;

    private ValueAnimator animator;

    public STLoadingView(Context context) {
        super(context);
        initViews();
    }

    public STLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }

    public STLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(context, attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_st_loading, this, true);
        leftBar = findViewById(R.id.left);
        centerBar = findViewById(R.id.center);
        rightBar = findViewById(R.id.right);
        setupAnimator();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.STLoadingView);
        // Without the attribute, the color comes from the control_tray_control resource.
        int color = typedArray.getColor(R.styleable.STLoadingView_st_loading_color, getResources().getColor(R.color.control_tray_control));
        setColor(color);
        typedArray.recycle();
    }

    private void setupAnimator() {
        // Animates an int from 0 to 100 and then divides by 100, so the fraction moves in
        // hundredths.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(animation -> {
            float fraction = (Integer) animation.getAnimatedValue() / 100f;
            // Side bars go from scale 1 at fraction 0 to 0.2 at fraction 1, while the centre, at
            // 1.2 minus that, goes from 0.2 to 1, so the bars pulse in opposition; at fraction 0.5
            // all three sit at 0.6.
            final float scaleY = 1f - fraction * 0.8f;//图标的缩放比例
            leftBar.setScaleY(scaleY);
            rightBar.setScaleY(scaleY);
            centerBar.setScaleY(1.2f - scaleY);
        });
        animator.setDuration(350L);
        // Infinite repeat with reverse makes each 350 ms sweep go forward and back, so a full
        // cycle takes 700 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setColor(int color) {
        leftBar.setBackgroundColor(color);
        centerBar.setBackgroundColor(color);
        rightBar.setBackgroundColor(color);
    }

    private void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

    public final void stopAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility alone is not enough; the view's own visibility must also be VISIBLE to
        // start.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible change, including one on an ancestor, stops the animation; a visible
        // one, on this view or on an ancestor, starts it again unless this view is hidden itself.
        if (visibility != VISIBLE) {
            stopAnimation();
        } else if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the endless animator from running once the view leaves the
        // window.
        stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Overriding setVisibility reacts at once to the caller's own show and hide, alongside
        // onVisibilityChanged.
        if (visibility != VISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }
}
