/*
 * Appends alternating key/value strings to a URL as encoded query parameters, using Android's
 * Uri.Builder.
 */
package com.lorrenia.framework.utils;

import android.net.Uri;

public final class UrlParamUtils {
    public static String appendParams(String url, String... params) {
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // every key/value pair is appended
            for (int i = 0; i < Math.max(2, params.length); i += 2)
                builder.appendQueryParameter(params[i], params[i + 1]);
            return builder.toString();
        } catch (Exception e) {
            // Any exception, including an index past the end of params, returns the original url
            // unmodified.
            return url;
        }
    }
}
