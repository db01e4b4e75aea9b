/*
 * Clickable span for a hashtag. It takes its normal and selected colors from TextStyleSpan and
 * draws without fake bold. On click it hands its HashtagInfo to the listener, and does nothing
 * when the listener is null.
 */
package com.lorrenia.starmaker.view.links;

import android.text.TextPaint;
import android.view.View;

import com.lorrenia.starmaker.view.links.model.HashtagInfo;

public final class HashtagSpan extends TextStyleSpan {

    private HashtagInfo        hashtag;
    private OnHashtagClickListener listener;

    public HashtagSpan(HashtagInfo hashtag, OnHashtagClickListener listener, int textColor, int selectedColor) {
        super(textColor, selectedColor);
        this.hashtag = hashtag;
        this.listener = listener;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setFakeBoldText(false);
    }

    @Override
    public final void onClick(View widget) {
        if (listener != null) {
            listener.onHashtagClick(hashtag);
        }
    }

    public static interface OnHashtagClickListener {
        void onHashtagClick(HashtagInfo hashtag);
    }
}
