/*
 * Clickable span for a user stage name. onClick passes the wrapped StageNameInfo's stageName
 * string to the listener, but only when both the listener and stageName are set.
 */
package com.lorrenia.starmaker.view.links;

import android.view.View;

import com.lorrenia.starmaker.view.links.model.StageNameInfo;

public final class StageNameSpan extends TextStyleSpan {

    private OnStageNameClickListener listener;
    public StageNameInfo              stageName;

    /**
     * Uses the default link colors and leaves the listener null, so clicks on a span built this
     * way do nothing.
     */
    public StageNameSpan() {
        super(LinkTextFormatter.LINK_COLOR, LinkTextFormatter.PRESSED_LINK_COLOR);
    }

    public StageNameSpan(StageNameInfo stageName, OnStageNameClickListener listener, int textColor, int selectedColor) {
        super(textColor, selectedColor);
        this.stageName = stageName;
        this.listener = listener;
    }

    @Override
    public final void onClick(View widget) {
        if (listener != null && stageName != null) {
            listener.onStageNameClick(stageName.stageName);
        }
    }

    public static interface OnStageNameClickListener {
        /**
         * onClick passes StageNameInfo.stageName as this argument.
         */
        void onStageNameClick(String userId);
    }
}
