package com.lorrenia.framework.network.kit

import java.util.Collections
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class InMemoryCookieJar : CookieJar {
    companion object {
        private val cookieStore: MutableMap<String, List<Cookie>> = HashMap()
    }

    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        return cookieStore[url?.host().toString()] ?: Collections.emptyList()
    }

    override fun saveFromResponse(url: HttpUrl?, cookies: MutableList<Cookie>) {
        cookieStore[url?.host().toString()] = cookies
    }
}
