/*
 * Holds one fixed ConfigData per app flavor and exposes the chosen one through static properties
 * that Java can call without INSTANCE. init has to run before any getter that reads appConfigData.
 * Until then the lateinit property throws UninitializedPropertyAccessException. Each getter reads
 * the current appConfigData on every access, so a later init call changes what all of them return.
 */
package com.lorrenia.config

import com.lorrenia.config2.ConfigData

object AppFlavorConfig {

    @JvmStatic
    val webBaseUrl = "https://m.songapp.example"

    private val productConfig =
        ConfigData(
            "product",
            "ftp",
            "songapp",
            "https://api.songapp.example",
            "https://quic.songapp.example",
            "https://pay.songapp.example",
            "http://m.songapp.example/download_link/",
            "https://go.onelink.me/ONELINK_ID?pid=",
            "/SongApp",
            "https://m.songapp.example/faq/",
            "https://m.songapp.example/webview/v17/terms/index.html",
            "mailto:appsupport@songapp.example",
            "https://m.songapp.example/webview/v17/privacy/index.html"
        )

    private val theVoiceConfig =
        ConfigData(
            "thevoice", "tvp", "thevoice",
            "https://api.songapp.example", "https://quic.songapp.example", "https://pay.songapp.example",
            "http://m.songapp.example/download_link_thevoice/", "https://go.onelink.me/ONELINK_ID?pid=",
            "/TheVoice", "https://m.songapp.example/faq/",
            "https://m.songapp.example/webview/v17/terms/index.html",
            "mailto:appsupport@songapp.example",
            "https://m.songapp.example/webview/v17/privacy/index.html"
        )

    /**
     * The keys are the flavor strings that init looks up. linkedMapOf keeps them in insertion
     * order.
     */
    private val configsByFlavor =
        linkedMapOf(
            "product" to productConfig,
            "thevoice" to theVoiceConfig
        )

    @JvmStatic
    val isInitialized: Boolean
        get() = isInit
    @JvmStatic
    var apiVersionName = ""
        /**
         * Only init can change this value.
         */
        private set

    @JvmStatic
    fun init(flavor: String, apiVersionName: String) {
        // For example, init("thevoice", v) selects theVoiceConfig, while an unknown name such as
        // "staging" falls back to productConfig. The !! cannot fail because the "product" key is
        // always in the map.
        appConfigData = configsByFlavor[flavor] ?: configsByFlavor["product"]!!
        isInit = false
        // The "this." prefix is needed because the parameter has the same name as the property.
        this.apiVersionName = apiVersionName
    }

    private var isInit = false
    @JvmStatic
    lateinit var appConfigData: ConfigData

    @JvmStatic
    val flavor: String
        get() = appConfigData.appName

    @JvmStatic
    val apiUrl: String
        get() = appConfigData.externalStoragePath

    @JvmStatic
    val quicUrl: String
        get() = appConfigData.faq

    @JvmStatic
    val payUrl: String
        get() = appConfigData.terms

    @JvmStatic
    val oneLinkUrl: String
        get() = appConfigData.privacy

    @JvmStatic
    val downloadLinkUrl: String
        get() = appConfigData.downloadUrl
}
