package com.lorrenia.framework.network

class HostConfig {
    private val hostMap: MutableMap<String, List<String>> by lazy {
        val map: androidx.b.a_2<String, List<String>> = androidx.b.a_2()
        map
    }

    init {
        hostMap["api.service.example"] = arrayOf<String>().asList()
    }
}
