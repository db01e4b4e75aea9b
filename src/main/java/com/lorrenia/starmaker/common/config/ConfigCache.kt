/*
 * Keeps the remote log config list in memory and mirrors it as JSON in
 * AppPreferences.logRemoteConfig. The list is reloaded from that string the first time the object
 * is used. saveConfigs replaces both the memory copy and the stored copy, and hasConfig answers
 * lookups from memory only.
 */
package com.lorrenia.starmaker.common.config

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.starmaker.config.HiveLogConfigBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 给快速处理从内存和本地缓存remote config而生的单例
 */
object ConfigCache {
    /**
     * A copy-on-write list, so the iteration in hasConfig works on a snapshot while saveConfigs
     * clears and refills the list.
     */
    private val configs = CopyOnWriteArrayList<HiveLogConfigBean>()

    @JvmStatic
    fun saveConfigs(list: List<HiveLogConfigBean>?) {
        if (list.isNullOrEmpty()) {
            configs.clear()
        } else {
            configs.clear()
            configs.addAll(list)
        }

        // Null or empty input stores an empty string, which loadConfigs later reads as no configs.
        if (list == null || list.isEmpty()) {
            AppPreferences.logRemoteConfig = ""
            return
        }

        try {
            AppPreferences.logRemoteConfig = GsonUtils.getGson().toJson(list)
        } catch (e: Exception) {
            // 写入失败时忽略
        }
    }

    @JvmStatic
    fun hasConfig(type: String?, page: String?, obj: String?): Boolean {
        // Returns true only when type, page and obj all match exactly; a null argument matches
        // only a null field.
        configs.forEach {
            if (it.type == type && it.page == page && it.obj == obj) {
                return true
            }
        }
        return false
    }

    init {
        configs.addAll(loadConfigs() ?: listOf())
    }

    private fun loadConfigs(): List<HiveLogConfigBean>? {
        val content = AppPreferences.logRemoteConfig
        if (content.isNullOrEmpty()) {
            return null
        }
        try {
            return GsonUtils.getGson().fromJson<List<HiveLogConfigBean>>(content, object : TypeToken<List<HiveLogConfigBean>>() {}.type)
        } catch (e: Exception) {
            return null
        }
    }
}
