/*
 * Sends API error details to the server's error/report endpoint, but only while the global
 * ApiSettings.reportingEnabled flag is true. reportError is static and works without getInstance.
 */
package com.lorrenia.starmaker.api;

import com.lorrenia.framework.utils.activity.RxUtilsKtKt;

public final class ApiErrorReporter {
    private static final String TAG = ApiErrorReporter.class.getSimpleName();
    private static ApiErrorReporter instance;

    /**
     * Synchronized on the class for every call, so lazy creation cannot produce two instances.
     */
    public static synchronized ApiErrorReporter getInstance() {
        if (instance == null) {
            instance = new ApiErrorReporter();
        }
        return instance;
    }

    public static void reportError(String errorCode, String errorMsg, String apiInfo) {
        if (ApiSettings.reportingEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append(TAG).append(" errorCode:").append(errorCode)
                    .append(", errorMsg:").append(errorMsg).append(", params:").append(apiInfo);
            // No result reaches the caller of reportError.
            RxUtilsKtKt.subscribeSilently(ApiManager.getApi().reportError(new SMReportEntity(errorCode, errorMsg, apiInfo)));
        }
    }
}
