/*
 * Tags URLs opened from push notifications by appending the query parameter from_page_source=push.
 */
package com.lorrenia.starmaker.common.config;

import android.text.TextUtils;

import com.lorrenia.framework.utils.StringHelper;

public final class PushSourceUtils {
    private static String facaderKey = "facader";
    private static String logPageKey = "logpage";
    private static String logSourceKey = "logsource";
    private static String stSourceKey = "stsource";

    /**
     * 为非空 URL 加上 from_page_source=push，标记其来自推送
     */
    public static String appendPushSource(String url) {
        if (!TextUtils.isEmpty(url)) {
            return StringHelper.appendQueryParam(url, "from_page_source", "push");
        }

        // Null and empty URLs are returned unchanged, so callers still have to handle a null
        // result.
        return url;
    }
}
