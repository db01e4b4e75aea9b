package com.lorrenia.starmaker.display

import java.io.File

/**
 * Sizes of on-disk caches, in bytes (SettingsActivity, ClearCacheActivity).
 */
object CacheUtils {

    /**
     * The size of the player's cache, a directory or a single file; 0 when it is null or missing.
     */
    @JvmStatic
    fun getPlayCacheSize(cache: File?): Long = getDirectorySize(cache)

    /**
     * The total length of every file under dir, counted recursively. A plain file gives its own
     * length; null or a missing path gives 0.
     */
    @JvmStatic
    fun getDirectorySize(dir: File?): Long {
        if (dir == null || !dir.exists()) {
            return 0
        }
        if (dir.isFile) {
            return dir.length()
        }
        var size = 0L
        dir.listFiles()?.forEach { size += getDirectorySize(it) }
        return size
    }
}
