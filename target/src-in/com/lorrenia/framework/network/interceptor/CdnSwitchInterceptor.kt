package com.lorrenia.framework.network.interceptor

import android.os.Build
import com.lorrenia.framework.network.HostResolver
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 按 HostResolver 的结果替换请求的域名。
 */
class CdnSwitchInterceptor : Interceptor {
    companion object {
        private const val DEBUG = false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var newRequest = chain.request()
        val host = newRequest.url().host()
        val builder = newRequest.newBuilder()
        if (android.os.Build.VERSION.SDK_INT >= 21 && host != null) {
            val newHost = HostResolver.resolveHost(host)
            if (newHost != null && newHost.length > 0 && newHost != host) {
                if (DEBUG) {
                    "CdnSwitchInterceptor: replace host: $host$newHost"
                }
                val newUrl = newRequest.url()
                        .newBuilder()
                        .host(newHost)
                        .build()
                newRequest = builder.url(newUrl).build()
            }
        }
        return chain.proceed(newRequest)
    }
}
