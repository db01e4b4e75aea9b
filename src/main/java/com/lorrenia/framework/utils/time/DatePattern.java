/*
 * Each constant keeps its pattern string in the final pattern field, which callers hand to the
 * formatter.
 */
package com.lorrenia.framework.utils.time;

/**
 * SimpleDateFormat patterns used by TimeUtils.formatDate.
 */
public enum DatePattern {
    HH_MM("HH:mm"),
    MM_DD("MM-dd"),
    YYYY_MM_DD("yyyy-MM-dd"),
    YYYYMMDD("yyyyMMdd");

    public final String pattern;

    DatePattern(String pattern) {
        this.pattern = pattern;
    }
}
