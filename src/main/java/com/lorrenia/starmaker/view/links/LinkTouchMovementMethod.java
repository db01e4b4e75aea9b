/*
 * Tracks one pressed TextStyleSpan across a touch gesture, so the span shows its selected look and
 * fires a click only when released over the span it was pressed on. onTouchEvent keeps the pressed
 * span in a field between events and uses findTouchedSpan to map each event's coordinates to a
 * span. It does not call LinkMovementMethod's own onTouchEvent. One shared instance comes from
 * getInstance.
 */
package com.lorrenia.starmaker.view.links;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * To take control over the TextStyleSpan's state.
 **/
public final class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Span pressed since ACTION_DOWN, or null. Every widget given the shared instance shares this
     * field.
     */
    private TextStyleSpan pressedSpan;
    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (LinkTouchMovementMethod.instance == null) {
            LinkTouchMovementMethod.instance = new LinkTouchMovementMethod();
        }
        return LinkTouchMovementMethod.instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch counts as handled only when a span lies under it.
                pressedSpan = findTouchedSpan(widget, buffer, event);
                handled = pressedSpan != null;
                if (handled) {
                    pressedSpan.selected = true;
                    widget.invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final TextStyleSpan touchedSpan = findTouchedSpan(widget, buffer, event);
                // Moving off the pressed span cancels the press, and moving back onto it does not
                // restore it.
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    pressedSpan.selected = false;
                    widget.invalidate();
                    pressedSpan = null;
                }
                handled = false;
                break;
            case MotionEvent.ACTION_UP:
                final TextStyleSpan touchedSpanUp = findTouchedSpan(widget, buffer, event);
                // The click fires only if the finger lifts over the same span it pressed on DOWN.
                if (pressedSpan != null && touchedSpanUp == pressedSpan) {
                    pressedSpan.selected = false;
                    widget.invalidate();
                    pressedSpan.onClick(widget);
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            // Other actions, such as ACTION_CANCEL, clear any pending press without clicking.
            default:
                if (pressedSpan != null) {
                    pressedSpan.selected = false;
                    widget.invalidate();
                    pressedSpan = null;
                    handled = true;
                } else {
                    handled = false;
                }
                break;
        }
        return handled;
    }

    /**
     * Converts view coordinates to layout coordinates by removing padding and adding scroll. For
     * example, x=50 with 10px left padding and 5px scroll gives 45. It then takes the character
     * offset on that line and returns the first TextStyleSpan covering it, or null.
     */
    private static TextStyleSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        TextStyleSpan touchedSpan = null;
        try {
            int off = layout.getOffsetForHorizontal(line, (float) x);
            TextStyleSpan link[] = buffer.getSpans(off, off, TextStyleSpan.class);
            if (link.length > 0) {
                touchedSpan = link[0];
            }
        } catch (IndexOutOfBoundsException ignored) {
            // no span under the touch point
        }
        return touchedSpan;
    }

}
