/*
 * Text view that shows at most trimLines lines of its text followed by " .." and a bold,
 * optionally clickable suffix. A click toggles to the full text, which gets expandedSuffix when it
 * exceeds trimLines and expandable is set. After construction, each setText, width change or
 * non-intercepted click rebuilds the display from originalText through refreshText and
 * getTrimmedText, which measure the text with a DynamicLayout at the current content width.
 * getDesireLength shortens the last kept line until the suffix fits, using EmojiIndexer so that an
 * emoji is never split.
 */
package com.lorrenia.starmaker.view.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.starmaker.view.links.BaseTextView;
import com.lorrenia.starmaker.view.links.LinkTouchMovementMethod;
import com.lorrenia.starmaker.view.links.TextStyleSpan;

/**
 * 带看全文功能的文本控件
 */
public final class ReadMoreTextView extends BaseTextView {

    private TextView.BufferType bufferType;

    /**
     * Holds the unmodified text as given to setText. The displayed text is always derived from it,
     * so it must never be replaced by the trimmed result.
     */
    private CharSequence originalText;
    private CharSequence collapsedSuffix;
    private CharSequence expandedSuffix;
    private int trimLines;
    private int clickableColor;
    private boolean expanded;
    private boolean expandable;
    private BeforeReadMoreClickListener beforeClickListener;
    private AfterReadMoreClickListener afterClickListener;
    private boolean clickableSuffix;
    /**
     * A single span instance is reattached to each rebuilt builder. A null value here also tells
     * setText that construction has not yet finished.
     */
    private ReadMoreSpan readMoreSpan;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices: 3 and 4 give the suffix strings, 5 the line limit (default 3), 0 the
        // suffix color, 2 expandable (default true) and 1 clickableSuffix (default true).
        TypedArray ta = context.obtainStyledAttributes(attrs, com.lorrenia.starmaker.R.styleable.ReadMoreTextView);
        int lessLabelRes = ta.getResourceId(3, R.string.gk);
        int moreLabelRes = ta.getResourceId(4, R.string.lp);
        collapsedSuffix = getResources().getString(lessLabelRes);
        expandedSuffix = getResources().getString(moreLabelRes);
        trimLines = ta.getInt(5, 3);
        clickableColor = ta.getColor(0, ContextCompat.getColor(context, R.color.ej));
        expandable = ta.getBoolean(2, true);
        clickableSuffix = ta.getBoolean(1, true);
        ta.recycle();
        readMoreSpan = new ReadMoreSpan();
        this.setMovementMethod(LinkTouchMovementMethod.getInstance());
        this.setFocusable(false);
        this.setClickable(false);
        this.setLongClickable(false);
    }

    /**
     * Stays -1 until a width is known. Each new width is compared against it, so the text is
     * rebuilt only when the width actually changes.
     */
    private int lastWidth = -1;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateWidth(getMeasuredWidth());
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateWidth(w);
    }

    private void updateWidth(int width) {
        // This guard is needed because refreshText calls super.setText, which can start a new
        // measure pass. When the width is the same, the chain stops here.
        if (lastWidth != width) {
            lastWidth = width;
            refreshText();
        }
    }

    /**
     * 设置文本
     */
    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        originalText = text;
        bufferType = type;
        if (readMoreSpan == null) {
            // 父类构造期间字段尚未初始化，先按原文显示，待测量后再刷新
            super.setText(text, type);
            return;
        }
        // Before the first measure, the screen width is used so the text can be trimmed at once.
        // onMeasure then supplies the real width and refreshes again if it differs.
        if (lastWidth <= 0) {
            lastWidth = DeviceUtils3.getScreenWidth();
        }
        refreshText();
    }

    /**
     * 刷新文本
     */
    private void refreshText() {
        super.setText(getTrimmedText(), bufferType);
    }

    /**
     * Exclusive end, in originalText, of the collapsed prefix. getTrimmedText sets it before
     * getDesireLength reads it.
     */
    private int truncatedEnd;
    private int lineCount;
    private int layoutWidth;
    private TextPaint textPaint;
    private Layout measuredLayout;

    private CharSequence getTrimmedText() {
        if (TextUtils.isEmpty(originalText)) {
            return originalText;
        }
        Layout layout = getLayout();
        // Width is taken first from the current layout, then from lastWidth or the measured width
        // minus horizontal padding. With no measured width and lastWidth 0, nothing can be
        // measured, so the text is shown untrimmed.
        if (layout != null && layout.getWidth() > 0) {
            layoutWidth = layout.getWidth();
        } else if (getMeasuredWidth() == 0) {
            if (lastWidth == 0) {
                return originalText;
            } else {
                layoutWidth = lastWidth - getPaddingLeft() - getPaddingRight();
            }
        } else {
            layoutWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        }
        textPaint = getPaint();
        lineCount = -1;
        if (expanded) {
            //展开状态下显示原始文本并附加展开后缀
            if (!expandable) {
                return originalText;
            }
            measuredLayout = new DynamicLayout(originalText, textPaint,
                    layoutWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            lineCount = measuredLayout.getLineCount();
            if (lineCount <= trimLines) {
                return originalText;
            } else {
                if (expandable) {
                    CharSequence text = originalText;
                    SpannableStringBuilder sb = new SpannableStringBuilder(text, 0, text.length()).append(expandedSuffix);
                    return appendSpans(sb, expandedSuffix);
                } else {
                    return originalText;
                }
            }
        } else {
            // Measures the full text at the content width; text that already fits within trimLines
            // gets no suffix.
            measuredLayout = new DynamicLayout(originalText, textPaint,
                    layoutWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            lineCount = measuredLayout.getLineCount();
            if (lineCount <= trimLines) {
                return originalText;
            }
            // measuredLayout was just built, so this is the layout of originalText, whose offsets
            // truncatedEnd needs, rather than the view's layout of the trimmed text.
            Layout validLayout = getValidLayout();
            if (validLayout != null) {
                if (trimLines == 0) {
                    // With trimLines 0, the first line is kept whole and nothing is removed to
                    // make room for the suffix.
                    truncatedEnd = validLayout.getLineEnd(0);
                } else if (trimLines > 0 && validLayout.getLineCount() > trimLines) {
                    truncatedEnd = validLayout.getLineEnd(trimLines - 1);
                    truncatedEnd = truncatedEnd - getDesireLength();
                } else {
                    truncatedEnd = -1;
                }
            }
            int end = truncatedEnd;
            // A negative truncatedEnd keeps the whole text, still with the suffix appended.
            if (end < 0) {
                end = originalText.length();
            }
            SpannableStringBuilder sb = new SpannableStringBuilder(originalText, 0, end).append(" ..").append(collapsedSuffix);
            return appendSpans(sb, collapsedSuffix);
        }
    }

    /**
     * The spans cover the last label.length() chars, so the label must be the final text appended.
     * The bold style always applies; the click span applies only when clickableSuffix is set.
     */
    private CharSequence appendSpans(SpannableStringBuilder sb, CharSequence label) {
        if (clickableSuffix) {
            sb.setSpan(readMoreSpan,
                    sb.length() - label.length(),
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.setSpan(new StyleSpan(Typeface.BOLD),
                sb.length() - label.length(),
                sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 设置可点击文字的颜色
     *
     * @param color 颜色
     */
    public final void setColorClickableText(int color) {
        // Setters only store values. A change shows on the next refreshText, which comes from
        // setText, a width change or a click.
        clickableColor = color;
    }

    /**
     * 设置收起文本
     *
     * @param label suffix
     */
    public final void setTrimCollapsedText(CharSequence label) {
        collapsedSuffix = label;
    }

    /**
     * 设置展开文本
     *
     * @param label suffix
     */
    public final void setTrimExpandedText(CharSequence label) {
        expandedSuffix = label;
    }

    /**
     * 控制默认展开收缩的行
     *
     * @param lines 展开的文本行
     */
    public final void setTrimLines(int lines) {
        trimLines = lines;
    }

    /**
     * 设置是否展开
     */
    public final void setIsExpanded(boolean expanded) {
        // Does not refresh the text; call setText afterwards to show the new state.
        this.expanded = expanded;
    }

    public final boolean getIsExpanded() {
        return expanded;
    }

    /**
     * 设置看全文触发监听器
     *
     * @param clickListener 监听器
     */
    public final void setBeforeReadMoreClickListener(BeforeReadMoreClickListener clickListener) {
        this.beforeClickListener = clickListener;
    }

    public final void setAfterReadMoreClickListener(AfterReadMoreClickListener afterReadMoreClickListener) {
        this.afterClickListener = afterReadMoreClickListener;
    }

    private int getDesireLength() {
        TextPaint textPaint = getPaint();
        // Width in pixels that the appended " .." plus suffix will need.
        float collapsedLength = textPaint.measureText(" .." + collapsedSuffix);
        // Start of the last kept line. Only that line is scanned and shortened, so at most its
        // chars are removed.
        int VLStart = getValidLayout().getLineStart(trimLines - 1);
        int length = truncatedEnd - VLStart;
        SparseIntArray emojis = EmojiIndexer.findEmojiRanges(originalText, VLStart, length);

        int end, start = end = 0;
        float lastLineLength = 0f;
        // Walks back from truncatedEnd, adding up the widths of removed chars until they cover the
        // suffix width or the whole line is gone. For example, a 30 px suffix with plain 10 px
        // chars removes 3 chars and returns 3.
        while (lastLineLength < collapsedLength && end < truncatedEnd - VLStart) {
            int index = truncatedEnd - end;
            start = truncatedEnd - end - 1;
            int index2 = emojis.get(index, -1);
            // Inside or just after an emoji, the whole piece back to the emoji's start is removed
            // and measured as one unit, so an emoji is never cut in half. At an emoji's own start
            // index, one char is counted without adding any width.
            if (index2 != -1) {
                start = emojis.get(index, 0);
                if (start >= index) {
                    end++;
                    continue;
                }
            }
            end += (index - start);
            lastLineLength += textPaint.measureText(originalText.subSequence(start, index).toString());
        }

        // Number of chars to remove from the end of the kept text.
        return end;
    }

    private Layout getValidLayout() {
        if (measuredLayout != null) {
            return measuredLayout;
        }
        return getLayout();
    }

    /**
     * 被点击监听器
     */
    public interface BeforeReadMoreClickListener {
        /**
         * Returning true cancels the toggle and the refresh for that click.
         */
        boolean intercept();
    }

    public interface AfterReadMoreClickListener {
    }

    /*********************展开/收起的点击事件*************************/
    public final class ReadMoreSpan extends TextStyleSpan {

        public ReadMoreSpan() {
            super(0, 0);
        }

        @Override
        public final void onClick(View tv) {
            if (beforeClickListener != null && beforeClickListener.intercept()) {
                return;
            }
            // Flips the state, then rebuilds from originalText at the current width.
            expanded = !expanded;
            if (afterClickListener != null) {
            }
            refreshText();
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // Only the color is set, read from clickableColor at draw time, so
            // setColorClickableText takes effect on the next draw.
            ds.setColor(clickableColor);
        }
    }
}
