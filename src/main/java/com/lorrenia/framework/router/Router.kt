package com.lorrenia.framework.router

import android.net.Uri

object Router : UriHandler {
    private val DEBUG = false
    private val moduleProviders = androidx.collection.ArrayMap<String, ModuleProvider>()


    fun register(moduleProvider: ModuleProvider) {
        // onRegister runs only the first time a name is seen; a later provider with the same name
        // replaces the earlier one without its onRegister being called.
        if (moduleProviders.get(moduleProvider.getModuleName()) == null) {
            moduleProvider.onRegister()
        }
        moduleProviders[moduleProvider.getModuleName()] = moduleProvider
    }

    override fun handle(uri: Uri, vararg params: Any?): Any? {
        if (DEBUG) {
            "uri=$uri"
        }

        val host = uri.host
        if (DEBUG) {
            "host = $host"
        }
        // An unregistered host yields null instead of an error.
        val moduleProvider = moduleProviders[host] ?: return null

        if (DEBUG) {
            "2 params = ${params.joinToString(",")}"
        }

        return moduleProvider.handle(uri, *params)
    }

    /**
     * 打开固定路由
     */
    fun open(moduleName: String, path: String, vararg params: Any?): Any? {
        if (DEBUG) {
            "1 params = ${params.joinToString(",")}"
        }

        // Example: ("app", "/log/recordLog") joins to "app//log/recordLog", collapses to
        // "app/log/recordLog", and parses with host "app".
        val uri = Uri.parse("app://${"$moduleName/$path".replace("//", "/")}")
        return handle(uri, *params)
    }
}
