/*
 * Switches a framed area between four exclusive states: a centered loading indicator, the content
 * child from XML, a full-size warning page and a full-size empty page. The three overlay views are
 * built in onFinishInflate. Each show method then sets all four visibilities together and raises
 * the shown view to the front. The delayed-loading path posts a runnable that reveals the
 * indicator only if no later state change or detach has cleared its flags.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.AndroidUtils;

/**
 * 处理内容的加载状态
 */
public class ContentContainer extends FrameLayout {

    protected EmptyView emptyView;
    protected NoDataView warningView;
    protected STLoadingView loadingView;
    
    private View contentView;
    /**
     * Together with stopped, this gates loadingRunnable, which shows the indicator only while
     * pending is true and stopped is false. Settling on content, empty or warning clears pending
     * and sets stopped.
     */
    private boolean loadingPending = true;
    private boolean stopped = false;
    /**
     * 手动调用标记了才能loading
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopped && loadingPending) {
                setLoadingVisible(true);
            }
        }
    };

    public ContentContainer(Context context) {
        super(context);
    }

    public ContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Overlays are created here, not in the constructors, so they exist only once the
        // container has been inflated from XML. Show methods called before that would find null
        // fields. They are added in the order loading, warning, empty, so later ones sit above
        // earlier ones until bringChildToFront reorders them.
        super.onFinishInflate();
        //正在加载
        loadingView = new STLoadingView(getContext());
        LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingParams);
        addView(loadingView);
        //正在加载章结束--------//
        contentView = findViewById(R.id.contentcontainer_content);

        warningView = new NoDataView(getContext());
        LayoutParams warningParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        warningView.setLayoutParams(warningParams);
        addView(warningView);

        emptyView = new EmptyView(getContext());
        LayoutParams emptyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(emptyParams);
        addView(emptyView);

        //显示内容
        showContent();
    }

    /**
     * 显示loading
     */
    public final void showLoading() {
        // Returns early when the indicator is already up. It does not touch the pending or stopped
        // flags.
        if (loadingView.getVisibility() == VISIBLE)
            return;

        setLoadingVisible(true);
        setContentVisible(false);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    /**
     * 延迟loading显示
     */
    public final void showLoadingDelayed() {
        // Removing the earlier post first makes repeated calls restart the 500 ms wait instead of
        // stacking runnables. Content stays visible meanwhile. If showContent runs at 300 ms the
        // runnable is removed and the indicator never appears; at 600 ms the indicator has already
        // been drawn over the content.
        removeCallbacks(loadingRunnable);
        stopped = false;
        loadingPending = true;
        postDelayed(loadingRunnable, 500);

        setContentVisible(true);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    /**
     * 显示content
     */
    public final void showContent() {
        removeCallbacks(loadingRunnable);
        stopped = true;
        loadingPending = false;

        setLoadingVisible(false);
        setContentVisible(true);
        setWarningVisible(false);
        setEmptyVisible(false);
    }

    private void showWarning() {
        // The posted runnable is not removed here; setting stopped and clearing pending is what
        // keeps a queued run from covering the warning.
        stopped = true;
        loadingPending = false;

        setLoadingVisible(false);
        setContentVisible(false);
        setWarningVisible(true);
        setEmptyVisible(false);
    }

    /**
     * 显示空页面
     */
    public final void showEmpty() {
        removeCallbacks(loadingRunnable);
        stopped = true;
        loadingPending = false;

        setLoadingVisible(false);
        setContentVisible(false);
        setWarningVisible(false);
        setEmptyVisible(true);
    }

    /**
     * 重新加载
     *
     * @param message 提示语
     */
    public final void showWarningWithReload(String message) {
        loadingPending = false;
        setWarningMessage(message);
        // Hides the icon and puts the reload label on the button before switching state.
        setWarningIcon(false);
        setWarningButtonText(AndroidUtils.getString2(R.string.common_reload));
        showWarning();
    }

    /**
     * 显示带图标的警告
     *
     * @param message 提示语
     */
    public final void showNetworkWarning(String message) {
        loadingPending = false;
        setWarningMessage(message);
        // Shows the icon and leaves the button text as it was last set.
        setWarningIcon(true );
        showWarning();
    }

    /**
     * 隐藏warning的图标
     */
    public final void hideWarningIcon() {
        warningView.icon.setVisibility(View.GONE);
    }

    /**
     * 设置居中显示的内容
     */
    public void setWarningMessage(String message) {
        this.warningView.setMessage(message);
    }

    /**
     * 设置是否显示Icon
     */
    private void setWarningIcon(boolean showStatus) {
        this.warningView.setWaringIcon(showStatus);
    }

    /**
     * 设置居中显示的提示词
     */
    public void setWarningConnectMessage(String message) {
        this.warningView.setReloadMessage(message);
    }

    /**
     * 设置warning的按钮文字
     */
    public void setWarningButtonText(String message) {
        this.warningView.setButtonText(message);
    }

    /**
     * 设置warming的背景色
     */
    public void setWarmingBackground(int color) {
        this.warningView.setWarmBackground(color);
    }

    /**
     * 设置empty的背景色
     */
    public void setEmptyBackground(int color) {
        this.emptyView.setEmptyBackground(color);
    }

    /**
     * 设置重新加载的按钮的监听
     */
    public void setWarningClickListener(OnClickListener onClickListener) {
        this.warningView.setOnButtonClickListener(onClickListener);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(VISIBLE);
            // FrameLayout draws later children on top, so moving the shown view to the end of the
            // child list makes it cover anything else still visible.
            bringChildToFront(loadingView);
        } else
            loadingView.setVisibility(GONE);
    }

    private void setContentVisible(boolean visible) {
        if (contentView == null)
            return;
        if (visible) {
            // A hidden content view fades in from alpha 0 to 1 over 260 ms. One that is already
            // visible is set to full opacity, so the fade is not replayed.
            if (contentView.getVisibility() == VISIBLE) {
                contentView.setAlpha(1);
            } else {
                contentView.setVisibility(VISIBLE);
                contentView.setAlpha(0);
                contentView.animate().alpha(1).setDuration(260).start();
            }
            bringChildToFront(contentView);
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    private void setWarningVisible(boolean visible) {
        // Warning and empty are hidden with INVISIBLE, which keeps their layout, whereas loading
        // and content use GONE.
        warningView.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            bringChildToFront(warningView);
        }
    }

    private void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            bringChildToFront(emptyView);
        }
    }

    /**
     * 设置空的内容提示
     */
    public void setEmptyViewMsg(String msg) {
        this.emptyView.setMessage(msg);
    }

    /**
     * 设置空页面的icon
     */
    public void setDrawable(int res) {
        emptyView.setDrawable(res);
    }

    /**
     * 设置 warning 的 icon
     */
    public void setWarningDrawable(int res) {
        warningView.icon.setImageResource(res);
    }

    /**
     * 隐藏empty的图标
     */
    public final void hideEmptyIcon() {
        emptyView.hideIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the post on detach keeps the runnable from acting on a detached view.
        removeCallbacks(loadingRunnable);
        stopped = true;
    }

    public EmptyView getmEmptyView() {
        return emptyView;
    }

    public NoDataView getmWarningView() {
        return warningView;
    }
}
