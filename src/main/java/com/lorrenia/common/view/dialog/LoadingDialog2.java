/*
 * A full-window loading dialog with an animated loading view and an optional hint line. Both show
 * and dismiss do nothing when the context is null or is an Activity that ActivityUtils reports
 * unavailable, and both swallow any exception. The hint is applied on every show from hintText.
 * dismiss also stops the loading view's animation.
 */
package com.lorrenia.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.utils.ActivityUtils;

public final class LoadingDialog2 extends Dialog {

    protected Context context;

    protected STLoadingView loadingView;

    protected TextView hintView;

    private String hintText;

    /**
     * Read once in onCreate to pick the window setup.
     */
    private boolean fullScreen = false;

    public LoadingDialog2(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window setup runs before setContentView, because window features must be requested
        // before content is set.
        if (fullScreen) {
            requestWindowFeature(1);
            if (getWindow() != null) {
                getWindow().setFlags(1024, 1024);
            }
        } else {
            // The translucent-status flag is added to the existing attributes with OR, keeping
            // other flags, and only on API 19 and above.
            if (Build.VERSION.SDK_INT >= 19) {
                Window window = this.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(layoutParams);
                }
            }
        }
        setContentView(R.layout.dialog_st_loading);
        // These views exist only after onCreate, which Dialog runs on the first show.
        this.loadingView = findViewById(R.id.distortion_loading_view);
        this.hintView = findViewById(R.id.tv_loading_hint);
    }

    @Override
    public final void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (ActivityUtils.isActivityUnavailable((Activity) context)) {
                return;
            }
        }
        try {
            super.show();
            // The hint is set after super.show() so that hintView has been looked up. A null or
            // empty hintText hides the view, so no hint from an earlier show stays on screen.
            if (!TextUtils.isEmpty(hintText)) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hintText);
            } else {
                hintView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // showing the loading view failed; ignored
        }
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (ActivityUtils.isActivityUnavailable((Activity) context)) {
                return;
            }
        }
        try {
            super.dismiss();
            // loadingView is null if the dialog was never created, for example when dismiss comes
            // before the first show.
            if (loadingView != null) {
                loadingView.stopAnimation();
            }
        } catch (Exception e) {
            // dismissing the loading view failed; ignored
        }

    }
}
