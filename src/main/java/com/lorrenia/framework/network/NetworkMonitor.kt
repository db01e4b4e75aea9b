/*
 * Tracks retries and server-error throttling for network traffic. Retry events from
 * RetryInterceptor arrive in onRetry, are added to retryQueue, and its recent sum feeds
 * computeInterval, which takes the smallest of three interval candidates. Throttling is decided in
 * a main-looper Handler: a start message records one server error and enters the throttled state
 * once the recent count reaches ThrottlingControl.enterCount, and an end message leaves it once
 * the count is at or below outCount. Each transition is reported to every ThrottleListener in
 * networkStateChangeListeners.
 */
package com.lorrenia.framework.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lorrenia.framework.network.interceptor.RetryInterceptor
import com.lorrenia.framework.network.kit.ThrottlingControl
import com.lorrenia.framework.prefs.SlidingWindowCounter
import com.lorrenia.framework.utils.NetworkUtils

/**
 * Network Status 监控
 */
class NetworkMonitor(private val ctx: Context) : RetryInterceptor.RetryListener {
    /**
     * computeInterval reads only the number of entries in valuesByTime; ten or more lets the
     * netErrorCount tiers apply.
     */
    private val rttQueue: SlidingWindowCounter by lazy {
        SlidingWindowCounter(60 * 1000L)
    }

    var netErrorCount = 0L


    private val retryQueue: SlidingWindowCounter by lazy {
        SlidingWindowCounter(60 * 1000L)
    }

    private val netErrorQueue: SlidingWindowCounter by lazy {
        SlidingWindowCounter(20 * 1000L)
    }

    var retryCount = 0L


    private val serverErrorQueue: SlidingWindowCounter by lazy {
        // The window length is read from ThrottlingControl.getExpiredTime() once, when the queue
        // is first used.
        SlidingWindowCounter(ThrottlingControl.getExpiredTime())
    }
    /**
     * 上次计算时间
     */
    var lastInterval = 5L


    val networkStateChangeListeners by lazy {
        java.util.LinkedList<ThrottleListener>()
    }

    private val throttleStartMsg = 10001
    private val throttleEndMsg = 10002

    companion object

    /**
     * Runs on the main looper, and throttled is changed only here, so the flag and the listener
     * callbacks stay on the main thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                throttleStartMsg -> {
                    serverErrorQueue.add(1L)
                    "Throttling 500 error happened queue(expired${ThrottlingControl.getExpiredTime()} count=${serverErrorQueue.sumRecent()})"
                    // The !throttled check makes onThrottled fire once per episode rather than for
                    // every error past the threshold.
                    if (serverErrorQueue.sumRecent() >= ThrottlingControl.enterCount && !throttled) {
                        throttled = true
                        networkStateChangeListeners.forEach {
                            it.onThrottled()
                        }
                    }
                }

                throttleEndMsg -> {
                    // Recovery uses outCount, a threshold separate from enterCount, and fires
                    // onRecovered only when currently throttled.
                    if (serverErrorQueue.sumRecent() <= ThrottlingControl.outCount
                            && throttled
                    ) {
                        throttled = false
                        networkStateChangeListeners.forEach {
                            it.onRecovered()
                        }
                    }
                }
            }
        }
    }

    private var throttled = false

    fun computeInterval(): Long {
        "$netErrorCount"
        // Example: with at least 10 entries, netErrorCount 300 gives 10, 500 gives 5 and 900 gives
        // 1; fewer than 10 entries gives 5.
        val intervalRtt = if (this.rttQueue.valuesByTime.size >= 10) {
            netErrorCount.let {
                when {
                    it < 400L -> 10L
                    it >= 800 -> 1L
                    else -> 5L
                }
            }
        } else {
            5L
        }

        "NetQ Retry =$retryCount"

        // Example: retryCount 0 gives 10, 7 gives 5 and 25 gives 1.
        val intervalRetryCount = retryCount.let {
            when {
                it == 0L -> 10L
                it < 20L -> 5L
                else -> 1L
            }
        }

        // Wifi allows 10; NoConnection gives 0, which wins the minimum and makes the whole result
        // 0; unmatched types give 1.
        val intervalNetworkType = when (NetworkUtils.getNetworkType(ctx)) {
            "Wifi" -> 10L
            "" -> 5L
            "" -> 10L
            "" -> 10L
            "NoConnection" -> 0L
            else -> 1L
        }


        // Example: rtt tier 10, retry tier 5 and Wifi 10 return 5.
        return Math.min(intervalRtt, Math.min(intervalRetryCount, intervalNetworkType))
    }

    override fun onRetry() {
        retryQueue.add(1L)
        retryCount = retryQueue.sumRecent()
        val interval = computeInterval()
        if (lastInterval != interval) {
            networkStateChangeListeners.forEach {
            }
        }
        // Updated after the comparison so the next retry is compared against this result.
        lastInterval = interval
    }



    /**
     * Callbacks come only on a state transition, from the main-looper handler.
     */
    interface ThrottleListener {
        /**
         * 开始限流
         */
        fun onThrottled()

        /**
         * 恢复访问正常
         */
        fun onRecovered()
    }


}
