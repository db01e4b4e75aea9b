/*
 * Keeps the push limit list and a map of show-time records in memory, loading both from
 * preferences as JSON when the object is first used. setPushList writes its JSON back at once.
 * showTimesCache can be changed in place and reaches storage only through saveShowTimesCache.
 */
package com.lorrenia.starmaker.push

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.starmaker.push.queue.PushLimit
import com.lorrenia.starmaker.user.UserPrefs

object PushCacheManager {

    private var pushLimits: List<PushLimit> = ArrayList()

    var showTimesCache: HashMap<String, ShowTimesBean> = HashMap()

    init {
        try {
            var mutableSitePushConfigs: List<PushLimit>? = null
            val gson = GsonUtils.getGson()
            mutableSitePushConfigs = gson.fromJson(AppPreferences.pushConfig, object : TypeToken<List<PushLimit>>() {

            }.type)
            pushLimits = if (mutableSitePushConfigs == null) ArrayList() else mutableSitePushConfigs
        } catch (e: Exception) {
            // A parse failure is only printed, and the empty list stays.
            e.printStackTrace()
        }
        loadShowTimesCache()
    }

    fun getPushList(): List<PushLimit> = pushLimits

    /**
     * A null value is still serialized and stored, but the in-memory list keeps its previous
     * contents.
     */
    fun setPushList(value: List<PushLimit>?) {
        val gson = GsonUtils.getGson()
        val toJson = gson.toJson(value)
        AppPreferences.pushConfig = toJson
        if (value != null) {
            pushLimits = value
        }
    }

    fun loadShowTimesCache() {
        try {
            val gson = GsonUtils.getGson()
            showTimesCache = gson.fromJson(UserPrefs.pushShowTimes, object : TypeToken<HashMap<String, ShowTimesBean>>() {

            }.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun saveShowTimesCache() {
        val gson = GsonUtils.getGson()
        UserPrefs.pushShowTimes = gson.toJson(showTimesCache)
    }
}
