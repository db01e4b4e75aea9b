/*
 * Date helpers for formatting millisecond timestamps, checking whether a timestamp falls on
 * today's local date, and turning Unix seconds into a relative label from string resources.
 * formatRelativeTime shows minutes or hours ago for today and "yesterday" with the time of day.
 * Earlier this year it shows month-day, and otherwise a full date. Times more than 29 seconds
 * ahead also get a full date.
 */
package com.lorrenia.framework.utils.time;

import com.tencent.bugly.crashreport.BuglyLog;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.starmaker.res.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {
    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();
    private static final Object lock = new Object();

    public static String formatDate(Long time, DatePattern datePattern) {
        return formatDateWithPattern(time, datePattern.pattern);
    }

    public static String formatDateWithPattern(Long time, String pattern) {
        if (time == null || pattern == null) {
            return null;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            // Formats in a fixed zero-offset zone rather than the device zone; for example, 0 with
            // yyyy-MM-dd gives 1970-01-01 anywhere.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC+0"));
            return simpleDateFormat.format(new Date(time));
        }
    }

    public static boolean isToday(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        // The one-day window is checked first, so the day index only has to tell adjacent days
        // apart. Each side uses the local offset at its own instant.
        return diff < 86400000 && diff > -86400000 && getDayIndex(now) == getDayIndex(time);
    }

    private static long getDayIndex(long time) {
        // Shifts UTC millis by the zone offset at that instant; dividing by a day's millis then
        // gives a local day number.
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000L;
    }

    public static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * @param time UNIX時間 (秒)
     * @return 根據條件做格式化好的時間字串
     */
    public static String formatRelativeTime(long time) {
        try {
            StringBuilder desc = new StringBuilder();
            long now = System.currentTimeMillis() / 1000;
            long secondsDiff = now - time;

            // Up to 29 seconds in the future counts as now and gets a past label; anything further
            // ahead takes the full-date branch below.
            if (secondsDiff < 0 && secondsDiff > -30) {
                secondsDiff = 0;
            }
            Date today = new Date(System.currentTimeMillis());
            Date someDate = new Date(time * 1000);

            // Midnight is now minus the local hour, minute and second, in milliseconds. For
            // example, at 14:05:30 it subtracts 50730 s.
            long todayMidnight = 1000 * (now - (today.getHours() * 60 * 60 + today.getMinutes() * 60
                    + today.getSeconds()));
            // Yesterday's midnight is taken as exactly 24 hours earlier.
            long yesterdayMidnight = todayMidnight - 24 * 60 * 60 * 1000;

            if (secondsDiff >= 0) {
                if (someDate.getTime() >= todayMidnight) {
                    if (secondsDiff < 60 * 60) {
                        int minutes = (int) (secondsDiff / 60);
                        // Under a minute still shows 1 minute; for example, 150 s gives 2 minutes.
                        if (minutes == 0) {
                            minutes = 1;
                        }
                        desc.append(AndroidUtils
                                .getFormattedString(R.string.several_minute_ago, new Object[] { minutes }));
                    } else {
                        // Truncates whole hours: 7300 s gives 2.
                        int hours = (int) (secondsDiff / (60 * 60));
                        if (hours == 0) {
                            hours = 1;
                        }
                        desc.append(AndroidUtils
                                .getFormattedString(R.string.several_hour_ago, new Object[] { hours }));
                    }
                } else if (someDate.getTime() >= yesterdayMidnight) {
                    String hourOfDay = new SimpleDateFormat(DatePattern.HH_MM.pattern, Locale.getDefault()).format(someDate);
                    desc.append(AndroidUtils.getFormattedString(R.string.time_yesterday,
                            new Object[] { hourOfDay }));
                } else if (someDate.getYear() == today.getYear()) {
                    // getYear compares local calendar years, so earlier this year shows month and
                    // day only.
                    desc.append(new SimpleDateFormat(DatePattern.MM_DD.pattern, Locale.getDefault()).format(someDate));
                } else {
                    desc.append(new SimpleDateFormat(DatePattern.YYYY_MM_DD.pattern, Locale.getDefault()).format(someDate));
                }
            } else {
                // This branch formats in the zero-offset zone through formatDate, while the other
                // date branches use the device zone.
                desc.append(formatDate(someDate.getTime(), DatePattern.YYYY_MM_DD));
            }
            return desc.toString();
        } catch (Exception e) {
            // Any exception is logged and yields an empty label.
            BuglyLog.e("", e.getMessage());
            return "";
        }
    }
}
