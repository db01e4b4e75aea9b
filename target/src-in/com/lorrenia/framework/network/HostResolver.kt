package com.lorrenia.framework.network

import java.util.concurrent.ConcurrentHashMap

object HostResolver {
    private val domainCache = ConcurrentHashMap<String, String>()

    fun resolveHost(domain: String): String? {
        return domainCache[domain]
    }

}
