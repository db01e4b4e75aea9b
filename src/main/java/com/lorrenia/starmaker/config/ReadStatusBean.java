/*
 * Holds one read flag, which Gson maps to and from the JSON key is_read.
 */
package com.lorrenia.starmaker.config;

import com.google.gson.annotations.SerializedName;

public final class ReadStatusBean {
    @SerializedName("is_read")
    public boolean isRead;

    public ReadStatusBean(boolean isRead) {
        this.isRead = isRead;
    }
}
