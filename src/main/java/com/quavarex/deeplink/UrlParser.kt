package com.quavarex.deeplink

import java.net.URI

import java.net.URLDecoder

class UrlParser {

    companion object {
        @JvmStatic
        fun parseQuery(url: String): Map<String, String> {
            val queryMap = LinkedHashMap<String, String>()
            try {
                // Without "?", indexOf gives -1, so the whole string is treated as the query.
                val queryStr = url.substring(url.indexOf("?") + 1)
                val queries = queryStr.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (query in queries) {
                    try {
                        val split = query.indexOf("=")
                        // A pair without "=" makes substring throw. That pair is skipped and
                        // parsing goes on with the next one.
                        val key = URLDecoder.decode(query.substring(0, split), "UTF-8")
                        val value = URLDecoder.decode(query.substring(split + 1), "UTF-8")
                        // A repeated key keeps its first position, and the later value wins:
                        // "?a=1&a=2" gives {a=2}.
                        queryMap[key] = value
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
            }
            return queryMap
        }

        // Returns null when the url cannot be parsed
        @JvmStatic
        fun parseUri(url: String): URI? {
            try {
                return URI.create(url)
            } catch (e: Exception) {
            }
            return null
        }
    }
}
