package com.lorrenia.framework.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 开启后，每个请求先等待 delayMillis 再发出。
 */
class DelayInterceptor : Interceptor {
    @JvmField
    var enabled = false
    // 十秒
    private var delayMillis = 10000L

    override fun intercept(chain: Interceptor.Chain): Response {
        if (enabled) {
            Thread.sleep(delayMillis)
        }

        val request = chain.request()
        return chain.proceed(request)
    }
}
