/*
 * Keeps cookies in a process-wide map keyed by host, so every jar instance shares them and they
 * are lost when the process ends. Loading returns that host's list, or an empty list.
 */
package com.lorrenia.framework.network.kit

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class InMemoryCookieJar : CookieJar {
    companion object {
        private val cookieStore: MutableMap<String, List<Cookie>> = ConcurrentHashMap()
    }

    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        // A null URL is looked up under the key "null".
        return cookieStore[url?.host().toString()] ?: Collections.emptyList()
    }

    override fun saveFromResponse(url: HttpUrl?, cookies: MutableList<Cookie>) {
        // A response's cookies replace the stored ones of the same name; the others stay.
        cookieStore.merge(url?.host().toString(), cookies) { old, new -> old.filter { o -> new.none { it.name() == o.name() } } + new }
    }
}
