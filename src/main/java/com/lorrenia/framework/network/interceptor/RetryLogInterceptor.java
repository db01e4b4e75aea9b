/*
 * Times each call down the chain. When API logging is on and the request has an OpApiName header,
 * it reports host, path, start second, duration, status or exception, expected size, retry count,
 * protocol and server time to Analytics. The request headers OpApiName, OpResSize and OpAutoRetry
 * and the response headers x-request-time and OpAutoRetry feed the report. Exceptions are recorded
 * and then rethrown unchanged.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.bridge.AppRouter;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.utils.GsonUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印耗时日志
 */
public final class RetryLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long st = System.currentTimeMillis();
        Response res = null;

        Request req = chain.request();
        HttpUrl httpUrl = null;
        if (req != null) {
            httpUrl = req.url();
        }
        boolean retriedFlag = false;
        try {
            // Boolean.valueOf returns true only for "true" in any letter case, so a missing header
            // reads as false.
            retriedFlag = Boolean.valueOf(req.header("OpAutoRetry"));
        } catch (Exception e) {
            // a missing request counts as not retried
        }

        // 请求相关的数据
        String logHost = "", logPath = "", logApiName = "";
        long logResSize = -1;
        String logProtocol = "";
        if (httpUrl != null) {
            logHost = httpUrl.host();
            logPath = httpUrl.encodedPath();
            logApiName = req.header("OpApiName");
            String resSizeStr = req.header("OpResSize");
            if (!TextUtils.isEmpty(resSizeStr)) {
                try {
                    logResSize = Long.parseLong(resSizeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        String logErrorCode = "deadbeaf";
        String logErrorMsg = "";
        long logRTT = -1;
        int logRetryTime = 0; //是否重试过

        try {
            res = chain.proceed(req);

            if (res != null) {
                logErrorCode = "" + res.code();

                try {
                    logProtocol = res.protocol().name();
                    // x-request-time is read as seconds, so "0.25" becomes 250 ms. A parse failure
                    // stops the reads after it: a response without this header keeps logRTT at -1
                    // and reports retry time 0, though logProtocol is already set.
                    logRTT = (long) (Float.parseFloat(res.header("x-request-time", null)) * 1000.0F);
                    logRetryTime = Integer.parseInt(res.header("OpAutoRetry", "0"));
                } catch (Exception e) {
                    logRetryTime = 0;
                }
            }

        } catch (Exception e) {
            // With no response to read, the retry count comes from the request flag as 3 or 0, and
            // the exception class name stands in for the status code.
            logRetryTime = retriedFlag ? 3 : 0;
            logErrorCode = e.getClass().getName();
            logErrorMsg = e.getMessage();
            throw e;
        } finally {
            long logTotalCost = System.currentTimeMillis() - st;

            if (res != null) {
                new StringBuilder("response:::").append(GsonUtils.getGson().toJson(res.headers()));
            }

            // sm 打开记录所有API请求耗时日志记录
            if (AppRouter.isApiLoggingEnabled() && !TextUtils.isEmpty(logApiName)) {
                if (AppFlavorConfig.isInitialized()) {
                    synchronized (this) {
                        if (!TextUtils.isEmpty(logApiName)) {
                            new StringBuilder("  ").append(httpUrl);
                        }
                    }
                }
                // st / 1000 reports the start time in whole seconds, while the total cost stays in
                // milliseconds.
                Analytics.getInstance().trackApi(logApiName, logHost, logPath, st / 1000, logTotalCost, logErrorCode, logResSize, logRetryTime, logErrorMsg, logProtocol, logRTT);
            }

        }

        return res;
    }
}
