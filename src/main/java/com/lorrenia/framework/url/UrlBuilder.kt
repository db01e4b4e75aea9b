/*
 * Adds query parameters to a URL. build pairs its varargs as key and value; appendParams decodes
 * the existing query into a map, lets the new pairs overwrite matching keys, rebuilds the query
 * with Uri.encode, and puts any fragment back at the end.
 */
package com.lorrenia.framework.url

import android.net.Uri
import java.net.URLDecoder
import java.util.LinkedList

object UrlBuilder {

    fun build(url: String, vararg params: Any): String {
        // Elements are paired in order and an odd trailing one is dropped, e.g. (a, 1, b) adds
        // only a=1.
        val count = params.size / 2
        val list: MutableList<Pair<String, Any>> = LinkedList()
        (0 until count).forEach {
            list.add(Pair(params[it * 2].toString(), params[it * 2 + 1]))
        }
        return appendParams(url, *list.toTypedArray())
    }

    private fun appendParams(url: String, vararg params: Pair<String, Any>): String {
        val uri: Uri
        try {
            uri = Uri.parse(url)
        } catch (ignore: Exception) {
            // When parsing throws, the URL comes back unchanged.
            return url
        }

        var myUrl = url
        // The map keeps the existing parameter order, and keys new to the URL are appended after
        // it.
        val originParams = parseQuery(myUrl).toMutableMap()
        params.forEach {
            originParams[it.first] = it.second.toString()
        }
        // The fragment is taken off and put back after the query, so the parameters reach the
        // server.
        val fragment = uri.encodedFragment?.let { "#$it" } ?: ""
        myUrl = myUrl.removeSuffix(fragment)
        val oldQuery = uri.encodedQuery
        if (!oldQuery.isNullOrEmpty()) {
            // Every occurrence of "?query" in the string is removed, leaving the base URL.
            myUrl = myUrl.replace("?$oldQuery", "")
        }
        val sb = StringBuilder(myUrl)
        sb.append("?")
        originParams.forEach {
            sb.append(Uri.encode(it.key))
            sb.append("=")
            sb.append(Uri.encode(it.value))
            sb.append("&")
        }
        sb.append(fragment)
        "url = $sb"
        return sb.toString()
    }

    private fun parseQuery(s: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        try {
            Uri.parse(s).encodedQuery?.let {
                // Empty segments left by a trailing "&" are dropped before parsing.
                val sv: MutableList<String> = it.split("&").dropLastWhile {
                    it.isEmpty()
                }.toMutableList()
                for (s: String in sv) {
                    val p = s.indexOf("=")
                    // A parameter without "=" is kept with an empty value.
                    if (p < 0) {
                        params[URLDecoder.decode(s, "UTF-8")] = ""
                        continue
                    }
                    // Splits at the first "=", so "a=b=c" gives key a and value "b=c"; URLDecoder
                    // turns "+" into a space, which Uri.encode later writes as %20.
                    params[URLDecoder.decode(s.substring(0, p), "UTF-8")] = URLDecoder.decode(s.substring(p + 1), "UTF-8")
                }
            }
        } catch (ignore: Exception) {

        }
        // A decoding error ends parsing early, returning the parameters collected before it.
        return params
    }

}
