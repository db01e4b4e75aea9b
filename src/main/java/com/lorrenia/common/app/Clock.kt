/*
 * Holds one mutable Long timestamp, starting at 0, shared process-wide.
 */
package com.lorrenia.common.app

class Clock {

    companion object {
        @JvmStatic
        var timestamp: Long = 0L
    }
}
