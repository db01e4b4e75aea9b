package com.lorrenia.framework.network.interceptor

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Response

class HostMapInterceptor : Interceptor {

    private val hostMap: MutableMap<String, String> = ConcurrentHashMap()

    // 把请求地址里的域名换成 hostMap 中映射的值，并保留原域名作为 Host 头
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val host = chain.request().url().host()
        val url = chain.request().url().toString()
        "NetQ host[$host]='${hostMap.get(host)}"
        hostMap.get(host)?.also {
            builder.url(url.replace(host, it))
            "change host to ${url.replace(host, it)}"
            builder.header("Host", host)
        }
        return chain.proceed(builder.build())
    }
}
