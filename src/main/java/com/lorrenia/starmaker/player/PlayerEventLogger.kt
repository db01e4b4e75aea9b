/*
 * Turns player callbacks into analytics events for one playback session at a time. onOpen closes
 * the current session with player_finished and, when the URI changes or force is set, starts a
 * fresh LogEntity that later callbacks fill with timings. Buffering is timed from a Preparing
 * state to the next Prepared state, and play time from Playing to any other state. Each event
 * carries the map from buildParams, several also start an async log upload, and logcat output
 * appears only when debug is true.
 */
package com.lorrenia.starmaker.player

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.log.LogReporter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.NetworkUtils
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class PlayerEventLogger : Player.ErrorListener,
        Player.EventListener,
        Player.StartListener,
        Player.CompletionListener,
        Player.BufferListener,
        Player.VideoSizeListener {

    private val tag = "VirtualLogger"

    private var entity: LogEntity? = null

    private var debug = false

    /**
     * One session's record; the Ms fields hold elapsed-realtime differences in milliseconds,
     * except durationMs, which copies the player's duration.
     */
    private class LogEntity(val uri: Uri, val params: Map<String, Any>) {

        /**
         * Reference point for preparedMs and bufferedMs, and sent as uniquely_id, so events of one
         * session share it.
         */
        val startElapsed = SystemClock.elapsedRealtime()

        /**
         * Non-null only while a Playing stretch is being timed.
         */
        var playingStart: Long? = null

        /**
         * Non-null from a Preparing state until the next Prepared state.
         */
        var bufferingStart: Long? = null

        var preparedMs = 0L
        var bufferedMs = 0L
        /**
         * Sum of all completed buffering stretches, while lastBufferingMs keeps only the latest.
         */
        var blockingMs = 0L
        var durationMs = 0L
        /**
         * Total time in Playing across all stretches, including those under one second.
         */
        var totalityMs = 0L
        var bufferingCount = 0
        var lastBufferingMs = 0L

        var prepared = false

        var bufferedPercent = 0

        /**
         * datumElapsed turns startElapsed into wall-clock time by adding the present gap between
         * currentTimeMillis and elapsedRealtime.
         */
        override fun toString(): String = """
            LoggerEntity(
                uri=$uri,
                prepared=$prepared,
                buffered=$bufferedPercent,
                datumElapsed=${SDF.format(startElapsed + (System.currentTimeMillis() - SystemClock.elapsedRealtime()))},
                preparedMs=${formatDuration(preparedMs)},
                bufferedMs=${formatDuration(bufferedMs)},
                blockingMs=${formatDuration(blockingMs)},
                durationMs=${formatDuration(durationMs)},
                totalityMs=${formatDuration(totalityMs)})
        """.trimIndent()

        companion object {

            // Prints only the units needed, largest first; arguments go in smallest-first order
            // and the positional indexes reorder them. For example 999 gives 0.999, 5250 gives
            // 5.250 and 3723004 gives 1:02:03.004.
            private fun formatDuration(duration: Long): String {
                val ms = duration % 1000
                val sec = duration / 1000
                if (sec == 0L) {
                    return "0.%1\$03d".format(ms)
                }
                val s = sec % 60
                val min = sec / 60
                if (min == 0L) {
                    return "%2\$d.%1\$03d".format(ms, s)
                }
                val m = min % 60
                val hour = min / 60
                if (hour == 0L) {
                    return "%3\$d:%2\$02d.%1\$03d".format(ms, s, m)
                }
                val h = hour % 24
                val day = hour / 24
                if (day == 0L) {
                    return "%4\$d:%3\$02d:%2\$02d.%1\$03d".format(ms, s, m, h)
                }
                return "%5\$d %4\$02d:%3\$02d:%2\$02d.%1\$03d".format(ms, s, m, h, day)
            }

            private val SDF = SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA)
        }
    }

    override fun onStart(player: Player) {
    }

    override fun onOpen(player: Player, uri: Uri, force: Boolean, params: Map<String, Any>) {
        // Any existing session is reported as finished on every open, even when the same URI
        // without force keeps it afterwards.
        val entity = entity
        if (entity != null) {
            val newParams = buildParams()
            Analytics.trackPlay(StateManager.getInstance().topPageName, "player_finished", StateManager.getInstance().topPageSource, newParams)
            LogReporter.uploadLogsAsync()
            if (debug) {
                Log.i(tag, "onFinished\n$entity")
            }
        }
        // Reopening the same URI without force keeps the old entity with its counters; otherwise
        // all timers restart, and player_initiate is built from the new, zeroed entity.
        if (this.entity == null || this.entity?.uri != uri || force) {
            this.entity = LogEntity(uri, params)
            Analytics.trackPlay(StateManager.getInstance().topPageName, "player_initiate", StateManager.getInstance().topPageSource, buildParams())
            LogReporter.uploadLogsAsync()
            if (debug) {
                Log.i(tag, "onOpen\n${this.entity}")
            }
        }
    }

    /**
     * Only the first call in a session records timings; later ones are ignored. With no session,
     * player_prepared is still sent with an empty map.
     */
    override fun onPrepared(player: Player) {
        if (this.entity?.prepared != true) {
            val entity = entity
            if (entity != null && !entity.prepared) {
                entity.prepared = true
                // Measured from session start: opened at elapsed 10000 and prepared at 10750 gives
                // 750.
                entity.preparedMs = SystemClock.elapsedRealtime() - entity.startElapsed
                entity.durationMs = player.duration
            }
            Analytics.trackPlay(StateManager.getInstance().topPageName, "player_prepared", StateManager.getInstance().topPageSource, buildParams())
            if (debug) {
                Log.i(tag, "onPrepared\n$entity")
            }
        }
    }

    /**
     * The when block handles buffering and the check after it handles play time, so one state can
     * affect both.
     */
    override fun onBufferChanged(player: Player, state: Int) {
        when(state) {
            Player.Preparing -> {
                val newParams = buildParams()
                // bufferingCount here counts only stretches already finished, not the one starting
                // now.
                entity?.let { newParams["buffering_count"] = it.bufferingCount }
                newParams["buffered_position"] = player.bufferedPosition
                newParams["progress_position"] = player.progress
                Analytics.trackPlay(StateManager.getInstance().topPageName, "player_buffering", StateManager.getInstance().topPageSource, newParams)
                if (debug) {
                    Log.i(tag, "onBuffering\n$entity")
                }
                // Set after the event is sent; a second Preparing before Prepared restarts the
                // stretch.
                entity?.bufferingStart = SystemClock.elapsedRealtime()
            }
            Player.Prepared -> {
                entity?.let { entity ->
                    val bufferingStart = entity.bufferingStart
                    var bufferedFlag = false
                    // A Prepared with no open stretch sends no player_buffered event.
                    if (bufferingStart != null) {
                        entity.bufferingStart = null
                        entity.bufferingCount++
                        entity.lastBufferingMs = SystemClock.elapsedRealtime() - bufferingStart
                        // Stretches of 400 and 1200 ms leave lastBufferingMs 1200, blockingMs 1600
                        // and bufferingCount 2.
                        entity.blockingMs += entity.lastBufferingMs
                        bufferedFlag = true
                    }
                    if (bufferedFlag) {
                        val newParams = buildParams()
                        this.entity?.let { entity ->
                            if (bufferedFlag) {
                                newParams["buffering_ms"] = entity.lastBufferingMs
                                newParams["blocking_ms"] = entity.blockingMs
                                newParams["buffering_count"] = entity.bufferingCount
                            }
                        }
                        Analytics.trackPlay(StateManager.getInstance().topPageName, "player_buffered", StateManager.getInstance().topPageSource, newParams)
                        if (debug) {
                            Log.i(tag, "onBuffered\n$entity")
                        }
                    }
                }
            }
        }
        // Every state other than Playing, Preparing included, closes the current play stretch; a
        // repeated Playing restarts its start time.
        if (state == Player.Playing) {
            entity?.playingStart = SystemClock.elapsedRealtime()
        } else {
            entity?.let { entity ->
                var stoppedFlag = false
                entity.playingStart?.let { playingStart ->
                    entity.playingStart = null
                    val duration = SystemClock.elapsedRealtime() - playingStart
                    entity.totalityMs += duration
                    // Short stretches still add to totalityMs but send nothing: 800 ms adds
                    // silently, while 1500 ms adds and reports player_stopped.
                    stoppedFlag = duration >= 1 * 1000
                }
                if (stoppedFlag) {
                    Analytics.trackPlay(StateManager.getInstance().topPageName, "player_stopped", StateManager.getInstance().topPageSource, buildParams())
                    LogReporter.uploadLogsAsync()
                    if (debug) {
                        Log.i(tag, "onStopped\n$entity")
                    }
                }
            }

        }
        if (debug) {
            Log.i(tag, "onStateChanged, ${Player.toStateName(state)}")
        }
    }

    override fun onBufferedPercent(player: Player, percent: Int) {
        // Percent is stored only while below 100, so bufferedMs freezes at the time from session
        // start to the first full buffer.
        val entity = entity ?: return
        if (entity.bufferedPercent < 100) {
            entity.bufferedMs = SystemClock.elapsedRealtime() - entity.startElapsed
            entity.bufferedPercent = percent
        }
    }

    override fun onVideoSizeChanged(player: Player, width: Int, height: Int, degree: Int, ratio: Float) {
        if (debug) {
            Log.i(tag, "onVideoChanged, width: $width, height: $height, degree: $degree, ratio: $ratio")
        }
    }

    /**
     * Errors only reach logcat in debug mode; no analytics event is sent.
     */
    override fun onError(player: Player, ex: Throwable) {
        if (debug) {
            Log.i(tag, "onError\n$entity")
        }
    }

    override fun onCompletion(player: Player) {
    }

    /**
     * Empty when no session exists. The open params are added last, so a key they share with a
     * fixed key replaces that value.
     */
    private fun buildParams(): HashMap<String, Any?> {

        fun insertNetworkType(map: HashMap<String, Any?>) {
            map["provider"] = NetworkUtils.getOperatorName(App.INSTANCE)
        }

        val params = hashMapOf<String, Any?>()
        entity?.let { entity ->
            params["url"] = entity.uri
            insertNetworkType(params)
            params["uniquely_id"] = entity.startElapsed
            params["prepared_ms"] = entity.preparedMs
            params["buffered_ms"] = entity.bufferedMs
            params["duration_ms"] = entity.durationMs
            params["totality_ms"] = entity.totalityMs
            params["buffered_pct"] = entity.bufferedPercent
            params.putAll(entity.params)
        }
        return params
    }

}
