/*
 * Creates one shared ApiService lazily, on first access to API, through the framework factory.
 */
package com.lorrenia.starmaker.user.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.ApiClientFactory

object ApiClient {
    @JvmStatic
    val API: ApiService by lazy {
        ApiClientFactory.ServiceCreator(App.INSTANCE).create(ApiService::class.java)
    }
}
