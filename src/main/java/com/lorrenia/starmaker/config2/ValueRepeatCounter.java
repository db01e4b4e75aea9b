/*
 * Decides whether a value that differs from the installed version name should trigger a refresh.
 * recordValue counts consecutive identical values, and unless forced, shouldRefresh keeps allowing
 * a repeated value only while its count is at most 3.
 */
package com.lorrenia.starmaker.config2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceUtils3;

public class ValueRepeatCounter {
    private String lastValue;
    private int repeatCount = 0;

    public final boolean shouldRefresh(boolean force, String value) {
        boolean test = !TextUtils.equals(DeviceUtils3.getVersionName(), value);
        if (force) {
            return test;
        }
        // Example: after recording "X" four times the count is 4, so an unforced shouldRefresh for
        // "X" returns false, while a different value still returns true.
        return test && (!TextUtils.equals(this.lastValue, value) || this.repeatCount <= 3);
    }

    public final void recordValue(String value) {
        if (TextUtils.equals(this.lastValue, value)) {
            this.repeatCount++;
        } else {
            this.repeatCount = 1;
        }
        this.lastValue = value;
    }
}
