/*
 * Value type of PushCacheManager.showTimesCache; the no-argument constructor zeroes both fields.
 */
package com.lorrenia.starmaker.push

class ShowTimesBean(var timestamp: Long, var count: Int) {
    constructor() : this(0, 0) {}
}
