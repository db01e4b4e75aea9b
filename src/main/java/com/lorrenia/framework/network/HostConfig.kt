/*
 * Holds a map of domain keys to host lists, seeded at construction with one domain mapped to an
 * empty list.
 */
package com.lorrenia.framework.network

class HostConfig {
    private val hostMap: MutableMap<String, List<String>> by lazy {
        val map: androidx.collection.ArrayMap<String, List<String>> = androidx.collection.ArrayMap()
        map
    }

    init {
        hostMap["api.service.example"] = arrayOf<String>().asList()
    }
}
