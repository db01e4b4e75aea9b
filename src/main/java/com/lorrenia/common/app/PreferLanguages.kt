/*
 * Supplies a fixed map from locale tags to each language's name in its own script, a shared cache
 * of per-tag support flags, and a rendering check over two fixed strings. The map and the cache
 * are each built lazily on first access and then reused. The cache is concurrent so that several
 * threads can fill it, but nothing shown here writes to it.
 */
package com.lorrenia.common.app

import com.lorrenia.framework.utils.AndroidUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Utilities for languages.
 */
object PreferLanguages {
    /**
     * Two fixed strings whose only use is as the pair passed to the rendering check below.
     */
    private var checkKeyPrimary = "\u0a15\u0a3f\u0a30\u0a2a\u0a3e\u0a15\u0a30\u0a15\u0a47\u0a06\u0a2a\u0a23\u0a3e\u0a2b\u0a4b\u0a28\u0a28\u0a70\u0a2c\u0a30\u0a26\u0a30\u0a1c\u0a3c\u0a15\u0a30\u0a4b"
    private var checkKeySecondary = "\u0a2b\u0a4b\u0a28\u0a28\u0a70\u0a2c\u0a30\u0a28\u0a42\u0a70\u0a38\u0a3e\u0a08\u0a28\u0a05\u0a71\u0a2a\u0a15\u0a40\u0a24\u0a3e\u0a17\u0a3f\u0a06\u0a39\u0a48\u0a24\u0a41\u0a38\u0a40\u0a02"

    /**
     * The result comes straight from AndroidUtils.rendersDifferently on the two key strings, and
     * nothing is cached, so every call repeats the comparison.
     */
    @JvmStatic
    fun isCheckPassed() = AndroidUtils.rendersDifferently(checkKeyPrimary, checkKeySecondary)

    /**
     * Keys mix plain codes like "en" with region or script tags like "pt-BR", "zh-Hant" and
     * "hi-IN", so lookups need the exact tag form. mapOf keeps this order when the map is
     * iterated.
     */
    @JvmStatic
    val preferLanguages: Map<String, String> by lazy {
        mapOf(
            "en" to "English",
            "ar" to "\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629",
            "id" to "Bahasa Indonesia",
            "fr" to "Français",
            "es" to "Español",
            "ja" to "日本語",
            "ko" to "한국어",
            "ms" to "Bahasa Melayu",
            "vi" to "Ti\u1ebfng Vi\u1ec7t",
            "de" to "Deutsch",
            "pt-BR" to "Português",
            "da" to "Dansk",
            "zh-Hant" to "繁體中文",
            "it" to "Italiano",
            "th" to "ภาษาไทย",
            "hi-IN" to "हिन्दी",
            "te-IN" to "తెలుగు",
            "ta-IN" to "தமிழ்",
            "bn-IN" to "বাংলা",
            "kn-IN" to "ಕನ್ನಡ",
            "ml-IN" to "മലയാളം",
            "mr-IN" to "मराठी",
            "pa-IN" to "ਪੰਜਾਬੀ",
            "gu-IN" to "ગુજરાતી",
            "as-IN" to "\u0985\u09b8\u09ae\u09c0\u09df\u09be",
            "or-IN" to "\u0b13\u0b21\u0b3c\u0b3f\u0b06",
            "bho-IN" to "भोजपूरी",
            "hry-IN" to "हरियाणवी",
            "raj-IN" to "राजस्थानी"
        )
    }

    /**
     * Starts empty, and ConcurrentHashMap rejects null keys and values.
     */
    @JvmStatic
    val deviceSupportPreferLanguages: ConcurrentHashMap<String, Boolean> by lazy {
        ConcurrentHashMap<String, Boolean>()
    }
}
