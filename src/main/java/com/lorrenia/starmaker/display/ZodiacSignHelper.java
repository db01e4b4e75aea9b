/*
 * Maps a month-and-day birthday string to one of twelve localized sign names. The input gets a
 * fixed year prefix, is normalised from compact digits to dotted form when needed, then split into
 * year, month and day. The day is compared with a per-month cutoff: days on or after the cutoff
 * take the second name of that month's pair, earlier days the first. An empty input or any parse
 * failure yields an empty string.
 */
package com.lorrenia.starmaker.display;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.framework.utils.StringHelper;

public final class ZodiacSignHelper {
    /**
     * 根据生日-获取到星座
     */
    public static String getZodiacSign(String birthday) {
        if (StringHelper.isEmpty(birthday)) {
            return "";
        }
        // mock 2000
        birthday = "2000." + birthday;
        // Example: month 3 and day 25 given as "3.25" becomes a three-part dotted string with the
        // fixed year first.
        return parseZodiac(birthday);
    }

    /**
     * 根据生日-获取到星座
     */
    private static String parseZodiac(String size) {
        if (StringHelper.isEmpty(size))return "";
        try {
            // Input from getZodiacSign always contains a dot after the prefix, so normalizeDate
            // returns it unchanged on that path.
            size = normalizeDate(size);
            // Each row pairs the names before and after month i's cutoff; row i's second entry
            // equals row i+1's first, so consecutive months share a boundary name.
            String[][] starArr = new String[][]{
                    {AndroidUtils.getString2(R.string.bt), AndroidUtils.getString2(R.string.bo)},
                    {AndroidUtils.getString2(R.string.bo), AndroidUtils.getString2(R.string.jw)},
                    {AndroidUtils.getString2(R.string.jw), AndroidUtils.getString2(R.string.bp)},
                    {AndroidUtils.getString2(R.string.bp), AndroidUtils.getString2(R.string.mg)},
                    {AndroidUtils.getString2(R.string.mg), AndroidUtils.getString2(R.string.h_)},
                    {AndroidUtils.getString2(R.string.h_), AndroidUtils.getString2(R.string.bs)},
                    {AndroidUtils.getString2(R.string.bs), AndroidUtils.getString2(R.string.ii)},
                    {AndroidUtils.getString2(R.string.ii), AndroidUtils.getString2(R.string.s6)},
                    {AndroidUtils.getString2(R.string.s6), AndroidUtils.getString2(R.string.ij)},
                    {AndroidUtils.getString2(R.string.ij), AndroidUtils.getString2(R.string.kw)},
                    {AndroidUtils.getString2(R.string.kw), AndroidUtils.getString2(R.string.kv)},
                    {AndroidUtils.getString2(R.string.kv), AndroidUtils.getString2(R.string.bt)},
            };
            // Cutoff day for each month, January first.
            int[] dateArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            // With neither separator the array stays empty and the index below throws, which is
            // caught and gives "".
            String[] splitArray = new String[0];
            if (size.contains(".")) {
                splitArray = size.split("\\.");
            } else if (size.contains("-")) {
                splitArray = size.split("-");
            }
            // Month values outside 1–12 throw here and yield "".
            int value = dateArr[Integer.parseInt(splitArray[1]) - 1];
            String[] resultStar = starArr[Integer.parseInt(splitArray[1]) - 1];
            // Example: month 3 has cutoff 21, so day 25 returns starArr[2][1] and day 20 returns
            // starArr[2][0].
            if (Integer.parseInt(splitArray[2]) >= value) {
                return resultStar[1];
            } else {
                return resultStar[0];
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return "";
    }

    private static String normalizeDate(String date) {
        if (StringHelper.isEmpty(date) || date.contains(".")) {
            return date;
        }
        try {
            String year;
            String month;
            String day;
            // Six digits yield year and month with a trailing dot but no day; the split then has
            // two parts, so parseZodiac fails and returns "".
            if (date.length() == 6) {
                year = date.substring(0, 4);
                month = date.substring(4, 6);
                // Only leading-zero months are changed; replace drops every zero, so "01" becomes
                // "1" while "10" is kept.
                month = month.startsWith("0") ? month.replace("0", "") : month;
                return year + "." + month + ".";
            } else if (date.length() == 7) {
                year = date.substring(0, 4);
                month = date.substring(4, 6);
                month = month.startsWith("0") ? month.replace("0", "") : month;
                // Seven digits are read as a two-digit month followed by a one-digit day.
                day = date.substring(6, 7);
                return year + "." + month + "." + day;
            } else if (date.length() == 8) {
                year = date.substring(0, 4);
                month = date.substring(4, 6);
                month = month.startsWith("0") ? month.replace("0", "") : month;
                day = date.substring(6, 8);
                // "07" becomes "7", while days such as "10" or "20" are kept because they do not
                // start with zero.
                day = day.startsWith("0") ? day.replace("0", "") : day;
                return year + "." + month + "." + day;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return date;
    }
}
