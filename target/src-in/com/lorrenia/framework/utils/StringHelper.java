package com.lorrenia.framework.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;

import java.text.NumberFormat;
import java.util.Locale;

public final class StringHelper {
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * 检查字符串有效性
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }

    /**
     * Key and value are inserted as given, without URL encoding.
     */
    public static String appendQueryParam(String url, String key, String value) {
        String param = key + "=" + value;
        int index = url.indexOf('?');
        // A '?' at index 0 counts as no query, so a new '?' is added.
        if (index <= 0) {
            return url + "?" + param;
        } else if (index != url.length() - 1) {
            return url + "&" + param;
        } else {
            return url + param;
        }
    }

    public static String formatCount(int number) {
        return formatCount(number * 1l);
    }

    public static String formatCount(long number) {
        // Locale.US keeps '.' as the decimal mark whatever the device locale.
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(0);
        format.setGroupingUsed(true);
        // Zero and negative values fall here and are returned unscaled. Above 999 one fraction
        // digit at most: 1500 gives "1.5K", 2000 gives "2K", 1234567 gives "1.2M".
        if (number <= 999) {
            return String.valueOf(number);
        } else if (number <= 999999) {
            return String.format("%sK", format.format(number / 1000F));
        } else if (number <= 999999999) {
            return String.format("%sM", format.format(number / 1000000F));
        } else {
            return String.format("%sB", format.format(number / 1000000000F));
        }
    }

    /**
     * 为字符串应用样式
     *
     * @param builder 样式容器
     * @param text    正文
     * @param span    样式
     */
    public static SpannableStringBuilder applySpan(SpannableStringBuilder builder, String text, ClickableSpan span) {
        // Only the first occurrence of text is styled. If text is absent, builder is returned
        // unstyled.
        int start = builder.toString().indexOf(text);
        int end = start + text.length();
        if (builder != null && start >= 0 && end >= start && end <= builder.length()) {
            // Bold is applied even when span is null.
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (builder != null && start >= 0 && end >= start && end <= builder.length() && span != null) {
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 为字符串应用样式
     *
     * @param totalText 正文
     * @param subText   子文本
     * @param span      样式
     */
    public static SpannableStringBuilder applySpan(String totalText, String subText, ClickableSpan span) {
        SpannableStringBuilder string = new SpannableStringBuilder(totalText);
        return applySpan(string, subText, span);
    }

    public static String formatMonthDay(String comeDate) {
        // A placeholder year lets the 6 to 8 character rules apply: "1001" becomes "2000.10.1".
        String resultDate = formatDateWithDots("2000" + comeDate);
        if (TextUtils.isEmpty(resultDate)) {
            return comeDate;
        }
        // Index 5 skips "2000.", leaving "10.1".
        return resultDate.substring(5, resultDate.length());
    }

    /**
     * 将201810格式的日期，转成2018.10.的格式
     */
    private static String formatDateWithDots(String comeDate) {
        if (TextUtils.isEmpty(comeDate)) {
            return comeDate;
        }
        // Input that already has dots is returned unchanged.
        if (comeDate.contains(".")) {
            return comeDate;
        }
        try {
            // "201810" gives "2018.10.", with a trailing dot and no day.
            if (comeDate.length() == 6) { // 201810
                String year = comeDate.substring(0, 4);
                String month = comeDate.substring(4, 6);
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }
                return year + "." + month + ".";
            } else if (comeDate.length() == 7) { //2018101
                String year = comeDate.substring(0, 4);
                String month = comeDate.substring(4, 6);
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }
                String day = comeDate.substring(6, 7);
                return year + "." + month + "." + day;
            } else if (comeDate.length() == 8) {  //20181001
                String year = comeDate.substring(0, 4);
                String month = comeDate.substring(4, 6);
                if (month.startsWith("0")) {
                    month = month.replace("0", "");
                }
                String day = comeDate.substring(6, 8);
                if (day.startsWith("0")) {
                    day = day.replace("0", "");
                }
                return year + "." + month + "." + day;
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Lengths other than 6, 7 or 8 are returned unchanged.
        return comeDate;
    }
}
