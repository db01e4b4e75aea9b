package com.lorrenia.framework.prefs

/**
 * 滑动窗口计数器
 * 计算最近一段时间到现在时间发生的事件总和
 */
class SlidingWindowCounter(private val windowMillis: Long) : TimestampedStore<Long>() {
    /**
     * Sums the values added less than windowMillis ago and drops older entries. Example: with
     * windowMillis 60000, an entry exactly 60000 ms old is removed.
     */
    fun sumRecent(): Long {
        var recentCount: Long = 0
        val now = System.currentTimeMillis()
        synchronized(valuesByTime) {
            val iterator = valuesByTime.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val time = entry.key

                // Remove old timestamps as we encounter them. This will prevent our data structure
                // from growing too large to fit in memory.
                if (now - time < windowMillis) {
                    recentCount += entry.value
                } else {
                    iterator.remove()
                }
            }
        }
        return recentCount
    }
}
