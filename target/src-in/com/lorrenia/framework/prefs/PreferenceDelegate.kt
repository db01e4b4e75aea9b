package com.lorrenia.framework.prefs

import android.content.SharedPreferences
import kotlin.reflect.KProperty

abstract class PreferenceDelegate<T>(private val key: String, private val defaultValue: T) {

    /**
     * The stored type is picked from defaultValue's runtime type. Supported types are Long, Int,
     * String, Boolean and Float; any other type, including a null default, throws. With no
     * preferences available, the default is returned.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val preferences = getPreferences()
        return if (preferences != null) {
            when (defaultValue) {
                is Long -> preferences.getLong(key, defaultValue as Long) as T
                is Int -> preferences.getInt(key, defaultValue as Int) as T
                is String -> preferences.getString(key, defaultValue as String) as T
                is Boolean -> preferences.getBoolean(key, defaultValue as Boolean) as T
                is Float -> preferences.getFloat(key, defaultValue as Float) as T
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        } else defaultValue
    }

    /**
     * The type is picked from value's runtime type. An unsupported type throws before apply(), so
     * nothing is written. With no preferences available, the write is skipped.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        getPreferences()?.edit()
                ?.apply {
                    when (value) {
                        is Long -> putLong(key, value as Long)
                        is String -> putString(key, value as String)
                        is Int -> putInt(key, value as Int)
                        is Boolean -> putBoolean(key, value as Boolean)
                        is Float -> putFloat(key, value as Float)
                        else -> throw IllegalArgumentException("This type can be saved into Preferences")
                    }
                }?.apply()
    }

    abstract fun getPreferences(): SharedPreferences?
}
