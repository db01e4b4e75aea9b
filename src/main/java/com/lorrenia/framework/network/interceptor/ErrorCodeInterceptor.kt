/*
 * Turns successful HTTP responses whose JSON body carries an error code into responses with status
 * 400, so callers treat them as failures. The body is fully buffered and read from a copy, so the
 * returned response still carries its whole body for later readers.
 */
package com.lorrenia.framework.network.interceptor

import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.GsonUtils
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 兼容后台标准化接口吐回200但是里边附带错误码的问题
 */
class ErrorCodeInterceptor : Interceptor {
    private val charset = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (e: SocketTimeoutException) {
            // Rethrows the timeout with the request URL in the message so the failing endpoint
            // shows up; other exceptions pass through unchanged.
            throw SocketTimeoutException("timeout: ${chain.request()?.url()?.toString()}")
        }
        if (!response.isSuccessful) return response
        val responseBody = response.body() ?: return response
        val source = responseBody.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()

        var charset: Charset = charset
        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                // Falls back to UTF-8 when the content type names no charset. An unsupported
                // charset returns the response without inspecting it.
                charset = contentType.charset(charset) ?: charset
            } catch (e: UnsupportedCharsetException) {
                return response
            }
        }

        if (buffer.size() == 0L) return response

        // Reading a clone leaves the buffered bytes in place for whoever consumes the body next.
        val bodyString = buffer.clone().readString(charset)
        try {
            val messageBean = GsonUtils.getGson().fromJson(bodyString, ErrorMessageBean::class.java)
            val code = messageBean?.error?.code
            if (code != null) {
                return response.newBuilder().code(400).build()
            }
        } catch (ignored: Exception) {
        }
        return response
    }
}
