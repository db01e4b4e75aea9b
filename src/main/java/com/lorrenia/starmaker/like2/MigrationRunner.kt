/*
 * Runs one-time migration steps keyed by version number and records each completed step as a
 * boolean flag in shared preferences. SparseArray keeps its keys sorted, so steps run in ascending
 * version order. A step that throws is not flagged and runs again on the next call.
 */
package com.lorrenia.starmaker.like2

import android.content.SharedPreferences
import android.util.SparseArray
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.DeviceUtils3
import java.util.ConcurrentModificationException

/**
 *  Class: 版本迁移的逻辑运行处理
 *
 */
class MigrationRunner {
    private val migrations = SparseArray<() -> Unit>()
    private val keyPrefix = "key_migrate_"
    private val version = 1
    private val prefs: SharedPreferences = AppPreferences.mSharedPreferences

    init {
        // The version 1 step fills deviceId only when it is empty, so it never replaces an
        // existing id.
        migrations.put(version) {

            if (AppPreferences.deviceId.isEmpty()) {
                AppPreferences.deviceId = DeviceUtils3.getDeviceId()
            }
        }
    }

    fun runMigrations() {
        val editor = prefs.edit()
        //按照版本顺序执行升级处理器
        val size = migrations.size()
        for (position in 0 until size) {
            // 遍历过程中集合被修改则中止
            if (size != migrations.size()) {
                throw ConcurrentModificationException()
            }
            val key = migrations.keyAt(position)
            val migratable = migrations.valueAt(position)
            // For example, key 1 gives the flag "key_migrate_1".
            val prefKey = keyPrefix + key
            if (!prefs.getBoolean(prefKey, false)) {
                // A failure is swallowed and no flag is written, so this step is retried on the
                // next run.
                try {
                    migratable()
                    editor.putBoolean(prefKey, true)
                } catch (e: Throwable) {
                }
            }
        }
        // All flags from this run are saved together through apply.
        editor.apply()
    }
}
