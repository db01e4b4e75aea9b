/*
 * Declares the player contract: integer state constants with a name lookup, read-only playback
 * properties, control calls and the single-method callback interfaces that listeners implement.
 */
package com.lorrenia.starmaker.player

import android.net.Uri
import android.view.Surface
import java.io.File

interface Player {

    /**
     * States are grouped by tens: setup, preparation, playback, end, plus -1 for error.
     * PlayerEventLogger receives these values as the state of onBufferChanged.
     */
    companion object PlayerState {
        const val Idle = 0
        const val Open = 1

        const val Preparing = 11
        const val Prepared = 12

        const val Playing = 21
        const val Paused = 23

        const val Ended = 31

        const val Error = -1

        /**
         * Any unlisted value, for example 22, falls to the else name.
         */
        fun toStateName(state: Int): String = when (state) {
            Idle -> "Idle"
            Open -> "Open"
            Preparing -> "Preparing"
            Prepared -> "Prepared"
            Playing -> "Playing"
            Paused -> "Paused"
            Ended -> "Ended"
            Error -> "Error"
            else -> "Unkown"
        }
    }

    val isPrepared: Boolean
    val isPlaying: Boolean

    val bufferedPercent: Int
    val bufferedPosition: Long
    val progress: Long
    val duration: Long

    val surface: Surface?
    val uri: Uri?
    val cacheFile: File?

    fun seek(offset: Long)

    /**
     * EventListener.onOpen takes these same arguments; PlayerEventLogger starts a new session when
     * force is true or the uri differs.
     */
    fun open(uri: Uri, cache: Boolean?, force: Boolean, params: Map<String, Any>)

    fun setSurface(surface: Surface?)

    fun seekTo(position: Int)

    fun start()

    fun pause()

    fun release()

    fun setPlayMode(mode: Int)

    fun isCompleted(): Boolean

    fun interface ErrorListener {
        fun onError(player: Player, ex: Throwable)
    }

    fun interface BufferListener {
        fun onBufferChanged(player: Player, state: Int)
    }

    fun interface CompletionListener {
        fun onCompletion(player: Player)

    }

    fun interface StartListener {
        fun onStart(player: Player)
    }

    interface EventListener {

        fun onPrepared(player: Player)

        fun onOpen(player: Player, uri: Uri, force: Boolean, params: Map<String, Any>)

        /**
         * Empty by default, so only listeners interested in buffer percent override it.
         */
        fun onBufferedPercent(player: Player, percent: Int) {}
    }

    fun interface VideoSizeListener {

        fun onVideoSizeChanged(player: Player, width: Int, height: Int, degree: Int, ratio: Float)

    }
}
