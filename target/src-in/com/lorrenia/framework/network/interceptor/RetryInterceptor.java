package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.framework.network.ApiClientFactory;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.s;
import okhttp3.t;
import okhttp3.x;
import okhttp3.z;

/**
 * 自动重试拦截器
 * <p>
 * * exception: 未输出返回响应，出现异常
 */
public final class RetryInterceptor implements t {
    /**
     * Default cap on retries, so up to four attempts run in total. A request's
     * OpAutoRetry_maxRetries header can override it.
     */
    private int maxRetries = 3;
    private int backoffMs = 2000;

    private String elapsedTimeHeader = "x-time-elapsed";

    private boolean alwaysRetry = false;

    public RetryListener retryListener;

    public RetryInterceptor() {
        maxRetries = 3;
    }

    /**
     * The byte value is ignored; this constructor allows one retry whatever the OpAutoRetry header
     * says.
     */
    public RetryInterceptor(byte flag) {
        maxRetries = 1;
        alwaysRetry = true;
    }

    @Override
    public ab a(t.a_2 chain) throws IOException {
        z request = chain.a();
        s url = request == null ? null : request.a;

        // Local copies take per-request header overrides without changing the fields shared by
        // other calls.
        int maxRetries = this.maxRetries;
        int backoffMs = this.backoffMs;

        boolean opAutoRetry = false;

        ab response = null;
        int tryCount = 0;
        boolean shouldRetry;
        if (request != null) {
            try {
                // A missing or unparsable header throws and is ignored, so the default stays.
                opAutoRetry = Boolean.valueOf(request.a("OpAutoRetry"));
            } catch (Exception ignore) {
            }

            try {
                maxRetries = Integer.valueOf(request.a("OpAutoRetry_maxRetries"));
            } catch (Exception ignore) {
            }

            try {
                backoffMs = Integer.valueOf(request.a("OpAutoRetry_backoffMult"));
            } catch (Exception ignore) {
            }
        }

        do {
            // Checked again on every attempt. A request with no URL never retries.
            shouldRetry = url != null && (alwaysRetry || opAutoRetry);//是否需要重试

            try {
                response = chain.a(request);

                // 空响应和客户端错误保持原有的重试设置
                if (response != null) {
                    // The finally block still runs before this return, so the counter, listener
                    // and sleep may act first.
                    if (response.b == x.QUIC && response.c >= 400) { //QUIC错误时重新请求
                        shouldRetry = true;
                        return chain.a(request);
                    }

                    // A 5xx from the base URL, or any response carrying the elapsed-time header,
                    // stops retries. Other 4xx and 5xx responses keep the retry decision made
                    // above.
                    if ((response.c >= 500 && url != null && url.toString().startsWith(ApiClientFactory.getBaseUrl()))
                            || !TextUtils.isEmpty(response.a(this.elapsedTimeHeader, null))) { //服务器端错误,不重试
                        shouldRetry = false;
                    } else if (response.c >= 200 && response.c < 400) { //返回成功
                        shouldRetry = false;
                    }
                }
            } catch (Exception e) {
                // Exceptions before the last allowed attempt are swallowed so the loop can try
                // again.
                if (!shouldRetry || tryCount == maxRetries) {
                    throw e;
                }
            } finally {
                ++tryCount;
                if (tryCount > maxRetries) {
                    shouldRetry = false; //退出时不重试
                }

                if (shouldRetry) {
                    if (this.retryListener != null) {
                        this.retryListener.onRetry();
                    }

                    try {
                        // Linear backoff. With the 2000 ms default the waits are 2 s, 4 s, then 6
                        // s.
                        Thread.sleep(tryCount * backoffMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (shouldRetry);

        if (!shouldRetry && response != null) {
            if (tryCount > 1) {
                // Only retried responses get the attempt count in an OpAutoRetry header.
                response = response.c().a("OpAutoRetry", String.valueOf(tryCount)).b();
            }
        }

        return response;
    }

    public static interface RetryListener {
        void onRetry();
    }
}
