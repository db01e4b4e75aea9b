/*
 * Re-sends a request through the OkHttp chain when retrying is enabled, either for every request
 * through the instance flag or for a single request through its OpAutoRetry headers. Each
 * attempt's response decides whether to stop: a success, a server error from the base URL, or a
 * response carrying the elapsed-time header ends the loop. Between attempts it notifies the
 * listener and sleeps for a growing delay. When more than one attempt was made, the returned
 * response carries the attempt count in an OpAutoRetry header.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.framework.network.ApiClientFactory;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动重试拦截器
 * <p>
 * * exception: 未输出返回响应，出现异常
 */
public final class RetryInterceptor implements Interceptor {
    /**
     * Counts retries after the first call, so the default of 3 allows up to four attempts in
     * total.
     */
    public int maxRetries = 3;
    /**
     * Multiplied by the attempt number before each sleep, giving waits of 2000, 4000 and 6000 ms
     * with the defaults.
     */
    private int backoffMs = 2000;

    /**
     * Any response with a non-empty value for this header ends the retry loop.
     */
    private String elapsedTimeHeader = "x-time-elapsed";

    /**
     * When true, retrying does not depend on the request's OpAutoRetry header.
     */
    private boolean alwaysRetry = false;

    public RetryListener retryListener;

    /**
     * Retrying stays off unless a request sets its OpAutoRetry header to true.
     */
    public RetryInterceptor() {
        maxRetries = 3;
    }

    /**
     * Retries every request that has a URL, but at most once, so there are two attempts at most.
     */
    public RetryInterceptor(byte flag) {
        maxRetries = 1;
        alwaysRetry = true;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request == null ? null : request.url();

        // Local copies let header overrides apply to this call only, without changing the shared
        // fields.
        int maxRetries = this.maxRetries;
        int backoffMs = this.backoffMs;

        boolean opAutoRetry = false;

        Response response = null;
        int tryCount = 0;
        boolean shouldRetry;
        if (request != null) {
            try {
                // Boolean.valueOf yields false for a missing header or any value other than
                // "true"; Integer.valueOf throws on a missing or non-numeric header, which is
                // caught so the defaults stay.
                opAutoRetry = Boolean.valueOf(request.header("OpAutoRetry"));
            } catch (Exception ignore) {
            }

            try {
                maxRetries = Integer.valueOf(request.header("OpAutoRetry_maxRetries"));
            } catch (Exception ignore) {
            }

            try {
                backoffMs = Integer.valueOf(request.header("OpAutoRetry_backoffMult"));
            } catch (Exception ignore) {
            }
        }

        do {
            // Recomputed at the start of every attempt, so a stop decided by an earlier response
            // does not carry over.
            shouldRetry = url != null && (alwaysRetry || opAutoRetry);//是否需要重试

            try {
                // The previous attempt's response is closed before the next one, so its
                // connection is released.
                if (response != null) response.close();
                response = chain.proceed(request);

                // 空响应和客户端错误保持原有的重试设置
                if (response != null) {
                    // A QUIC response with a 4xx or 5xx code is closed and sent once more, and
                    // that result is returned at once, with no backoff, listener call or count
                    // header.
                    if (response.protocol() == Protocol.QUIC && response.code() >= 400) { //QUIC错误时重新请求
                        shouldRetry = true;
                        response.close();
                        return chain.proceed(request);
                    }

                    // A 5xx is final only for URLs under the base URL; for example, a 503 from
                    // another host keeps retrying when retrying is enabled, and so do 4xx codes.
                    if ((response.code() >= 500 && url != null && url.toString().startsWith(ApiClientFactory.getBaseUrl()))
                            || !TextUtils.isEmpty(response.header(this.elapsedTimeHeader, null))) { //服务器端错误,不重试
                        shouldRetry = false;
                    } else if (response.code() >= 200 && response.code() < 400) { //返回成功
                        shouldRetry = false;
                    }
                }
            } catch (Exception e) {
                // The exception reaches the caller when retrying is off or when this was the last
                // allowed attempt; the finally block still runs first.
                if (!shouldRetry || tryCount == maxRetries) {
                    throw e;
                }
            } finally {
                ++tryCount;
                // With maxRetries 3, the fourth attempt raises tryCount to 4, which ends the loop.
                if (tryCount > maxRetries) {
                    shouldRetry = false; //退出时不重试
                }

                if (shouldRetry) {
                    if (this.retryListener != null) {
                        this.retryListener.onRetry();
                    }

                    try {
                        // Blocks the calling thread; an interruption is printed and the loop goes
                        // on without further waiting.
                        Thread.sleep(tryCount * backoffMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (shouldRetry);

        if (!shouldRetry && response != null) {
            if (tryCount > 1) {
                // For example, three attempts add the header OpAutoRetry: 3 to the response
                // returned to the caller.
                response = response.newBuilder().header("OpAutoRetry", String.valueOf(tryCount)).build();
            }
        }

        return response;
    }

    /**
     * Called once before each backoff wait.
     */
    public static interface RetryListener {
        void onRetry();
    }
}
