package com.lorrenia.framework.utils.activity

import android.net.Uri

/**安全地将字符串转换为 [Uri]，返回可空结果。
 * 解析失败或异常时返回 null，不会在调用点抛出异常。 */
fun parseUriOrNull(url: String?): Uri? {
    // Null, empty and whitespace-only strings give null rather than an empty Uri.
    if (url.isNullOrBlank()) {
        return null
    }
    return try {
        Uri.parse(url)
    } catch (e: Exception) {
        null
    }
}

/**安全地获取 URI 查询参数。
 * 解析失败或异常时返回 null，不会抛出异常。 */
fun getQueryParamSafe(uri: Uri?, key: String): String? {
    if (uri == null || key.isEmpty()) {
        return null
    }
    return try {
        // getQueryParameter throws for opaque URIs such as "mailto:x", and this returns null
        // instead.
        uri.getQueryParameter(key)
    } catch (e: Exception) {
        null
    }
}
