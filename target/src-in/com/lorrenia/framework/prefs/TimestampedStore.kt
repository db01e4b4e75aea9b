package com.lorrenia.framework.prefs

import java.util.concurrent.ConcurrentHashMap

/**
 * 按时间戳计数存储
 */
open class TimestampedStore<E> {
    @JvmField
    val valuesByTime = ConcurrentHashMap<Long, E>()

    fun add(value: E) {
        // Keyed by millisecond. A second add within the same millisecond replaces the earlier
        // value.
        valuesByTime[System.currentTimeMillis()] = value
    }
}
