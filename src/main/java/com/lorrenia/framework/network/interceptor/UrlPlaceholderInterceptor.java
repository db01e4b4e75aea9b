/*
 * Replaces {language}, {density} and {flavor} in each request URL with the device locale tag,
 * density bucket and app flavor before the request goes on. OkHttp's URL string has the braces
 * percent-encoded, so replacePlaceholders matches %7Blanguage%7D and the like anywhere in the URL,
 * path or query.
 */
package com.lorrenia.framework.network.interceptor;

import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.utils.DeviceUtils3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 替换url中的占位符{language}、{density}、{flavor}
 */

public final class UrlPlaceholderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // 替换请求 url 中的占位符
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.url(replacePlaceholders(chain.request().url().toString()));
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    public static String replacePlaceholders(String url) {
        return url.replace("%7Blanguage%7D", DeviceUtils3.getLocaleTag())
                .replace("%7Bdensity%7D", DeviceUtils3.getDensityBucket())
                .replace("%7Bflavor%7D", AppFlavorConfig.getFlavor());
    }
}
