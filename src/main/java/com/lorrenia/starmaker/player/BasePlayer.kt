/*
 * Base for players: stores each listener passed to the setters and the shared prepared, playing
 * and ended flags. Subclasses fire listeners through the protected helpers; updatePlaying and
 * updateBufferedPercent act only on a real change, and updatePlaying hands each change to
 * onPlayingChanged.
 */
package com.lorrenia.starmaker.player

import com.lorrenia.starmaker.player.Player.*

abstract class BasePlayer : ListenablePlayer {

    protected var prepared = false
    override var bufferedPercent = 0
        protected set
    protected var playing = false
    protected var ended = false

    @JvmField protected var eventListener: EventListener? = null
    @JvmField protected var videoSizeListener: VideoSizeListener? = null

    @JvmField protected var completionListener: CompletionListener? = null
    @JvmField protected var startListener: StartListener? = null

    // Private, so subclasses reach these two only through updateBufferedPercent and notifyError.
    private var bufferListener: BufferListener? = null
    private var errorListener: ErrorListener? = null

    override fun setStartListener(listener: StartListener?) {
        startListener = listener
    }

    override fun setBufferListener(listener: BufferListener?) {
        bufferListener = listener
    }

    override fun setErrorListener(listener: ErrorListener?) {
        errorListener = listener
    }

    override fun setVideoSizeListener(listener: VideoSizeListener?) {
        videoSizeListener = listener
    }

    override fun setEventListener(listener: EventListener?) {
        eventListener = listener
    }

    override fun setCompletionListener(listener: CompletionListener?) {
        completionListener = listener
    }

    // Public, so callers outside the class can drive the playing flag; setting the current value
    // again does nothing.
    fun updatePlaying(value: Boolean) {
        if (playing != value) {
            playing = value
            onPlayingChanged(value)
        }
    }

    protected fun updateBufferedPercent(value: Int) {
        if (bufferedPercent != value) {
            bufferedPercent = value
            bufferListener?.onBufferChanged(this, value)
        }
    }

    // Unlike updateBufferedPercent, this neither compares nor stores the value and goes to
    // eventListener on every call.
    protected fun notifyBufferedPercent(percent: Int) {
        eventListener?.onBufferedPercent(this, percent)
    }

    protected fun notifyError(ex: Throwable) {
        errorListener?.onError(this, ex)
    }

    // Widens the Int position to Long for seek.
    override fun seekTo(position: Int) {
        seek(position.toLong())
    }

    protected abstract fun onPlayingChanged(playing: Boolean)

}
