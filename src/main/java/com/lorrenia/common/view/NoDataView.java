/*
 * Empty or error placeholder that inflates layout_no_content into a NestedScrollView and exposes
 * its pieces as public fields, which the constructor fills in. Setters change the message, button
 * label, icon and background. The button listener is wrapped so the caller's handler runs only
 * while a network connection is present; otherwise a short network-error toast appears instead.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.NetworkUtils;

/**
 * 无数据或网络错误时显示的页面，带刷新按钮
 */
public final class NoDataView extends NestedScrollView {

    public NoDataView(Context context) {
        super(context);
        // Fill viewport stretches the inflated content to at least the visible height, even when
        // the content itself is shorter.
        this.setFillViewport(true);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_content, this, true);
        icon = (ImageView) findViewById(R.id.iv_star);
        title = (TextView) findViewById(R.id.tv_message_1);
        message = (TextView) findViewById(R.id.tv_message_2);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        buttonText = (TextView) findViewById(R.id.tv_refresh);
        refreshButton = (LinearLayout) findViewById(R.id.ll_nodata_refresh);
        container = (FrameLayout) findViewById(R.id.ll_actvity_nodata);
    }

    public final void setMessage(String msg) {
        message.setText(msg);
    }

    /**
     * Writes the same view as setButtonText.
     */
    public final void setReloadMessage(String msg) {
        buttonText.setText(msg);
    }

    public final void setButtonText(String msg) {
        buttonText.setText(msg);
    }

    public final void setWaringIcon(boolean isServerError) {
        if (isServerError) {
            icon.setImageResource(R.drawable.common_icon_api_error);
        } else {
            icon.setImageResource(R.drawable.iv_no_signal);
        }
    }

    public final void setOnButtonClickListener(final View.OnClickListener listener) {
        // Connectivity is checked on each click, not when the listener is set, so a connection
        // regained later is picked up.
        refreshButton.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                listener.onClick(v);
            } else {
                ToastUtils.showShortToast(R.string.network_error);
            }
        });
    }

    public final void setWarmBackground(int color) {
        container.setBackgroundColor(color);
    }

    public FrameLayout container;

    public ImageView icon;

    public TextView title;

    public TextView message;

    public LinearLayout refreshButton;

    public ImageView refreshIcon;

    public TextView buttonText;
}
