package com.lorrenia.framework.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Swallows index errors raised while handling link touches in a TextView.
 */
public final class SafeLinkMovementMethod extends LinkMovementMethod {

    private static SafeLinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        
        boolean isSuccess = false;
        try {
            isSuccess = super.onTouchEvent(widget, buffer, event);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * One shared instance, created on first use.
     */
    public static SafeLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovementMethod();
        }
        return instance;
    }
}
