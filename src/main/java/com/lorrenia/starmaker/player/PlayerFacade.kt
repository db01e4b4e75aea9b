/*
 * Wraps a listenable player so callers deal with one object, and re-broadcasts that player's
 * callbacks to its own listener sets. The init block registers this facade as each kind of
 * listener on actualPlayer. Each callback first goes to the PlayerEventLogger with the original
 * player (except completion and start), then to the matching set with this facade as the source,
 * so subscribers never see the inner player. Every playback command and property is passed
 * straight through to actualPlayer.
 */
package com.lorrenia.starmaker.player

import android.content.Context
import android.net.Uri
import android.view.Surface
import com.lorrenia.starmaker.player.exo.ExoActualPlayer
import java.io.File

/**
 * Description:播放器的门门面,统一管理播放器事件监听
 */
class PlayerFacade private constructor(val actualPlayer: ListenablePlayer) : Player,
    Player.ErrorListener, Player.EventListener, Player.StartListener, Player.CompletionListener,
    Player.BufferListener, Player.VideoSizeListener, ExtendedPlayer {
    /**
     * Gets each callback except completion and start, and receives the inner player rather than
     * the facade.
     */
    private val listeners = PlayerEventLogger()
    /**
     * Receives open, prepared and buffered-percent events; despite the name it holds EventListener
     * instances.
     */
    private val startListeners = HashSet<Player.EventListener>()
    private val stateListeners = HashSet<Player.BufferListener>()
    val videoSizeListeners = HashSet<Player.VideoSizeListener>()
    private val completionListeners = HashSet<Player.CompletionListener>()
    /**
     * Holds StartListener instances and is fed by onStart, despite the name.
     */
    private val stopListeners = HashSet<Player.StartListener>()
    private val errorListeners = HashSet<Player.ErrorListener>()

    /**
     * Convenience path that wraps a new ExoActualPlayer built from the context.
     */
    constructor(context: Context) : this(ExoActualPlayer(context))

    /**
     * Runs after the fields above are set, so callbacks from actualPlayer always find initialised
     * sets.
     */
    init {
        actualPlayer.setEventListener(this)
        actualPlayer.setBufferListener(this)
        actualPlayer.setVideoSizeListener(this)
        actualPlayer.setCompletionListener(this)
        actualPlayer.setStartListener(this)
        actualPlayer.setErrorListener(this)
    }

    /**
     * Sends the current bufferedPercent to the new listener before adding it, so it starts with
     * the present state rather than waiting for the next change.
     */
    fun addStateListener(listener: Player.BufferListener) {
        listener.onBufferChanged(this, bufferedPercent)
        stateListeners.add(listener)
    }

    /**
     * Listeners are called in HashSet order, so no order between subscribers can be relied on; the
     * same holds for every forwarder below.
     */
    override fun onError(player: Player, ex: Throwable) {
        listeners.onError(player, ex)
        errorListeners.forEach {
            it.onError(this, ex)
        }
    }

    override fun onOpen(player: Player, uri: Uri, force: Boolean, logParams: Map<String, Any>) {
        listeners.onOpen(player, uri, force, logParams)
        startListeners.forEach {
            it.onOpen(this, uri, force, logParams)
        }
    }

    override fun onPrepared(player: Player) {
        listeners.onPrepared(player)
        startListeners.forEach {
            it.onPrepared(this)
        }
    }

    override fun onBufferedPercent(player: Player, bufferedPercent: Int) {
        listeners.onBufferedPercent(player, bufferedPercent)
        startListeners.forEach {
            it.onBufferedPercent(this, bufferedPercent)
        }
    }

    /**
     * This stream comes from setBufferListener, separate from onBufferedPercent, and goes only to
     * stateListeners.
     */
    override fun onBufferChanged(player: Player, percent: Int) {
        listeners.onBufferChanged(player, percent)
        stateListeners.forEach {
            it.onBufferChanged(this, percent)
        }
    }

    override fun onVideoSizeChanged(
        player: Player,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        listeners.onVideoSizeChanged(
            player,
            width,
            height,
            unappliedRotationDegrees,
            pixelWidthHeightRatio
        )
        videoSizeListeners.forEach {
            it.onVideoSizeChanged(
                this@PlayerFacade,
                width,
                height,
                unappliedRotationDegrees,
                pixelWidthHeightRatio
            )
        }
    }

    /**
     * Completion is not logged; only completionListeners are told.
     */
    override fun onCompletion(player: Player) {
        completionListeners.forEach {
            it.onCompletion(this)
        }
    }

    override fun onStart(player: Player) {
        stopListeners.forEach {
            it.onStart(this)
        }
    }

    override fun seek(position: Long) {
        actualPlayer.seek(position)
    }

    override fun open(uri: Uri, playing: Boolean?, force: Boolean, logParams: Map<String, Any>) {
        actualPlayer.open(uri, playing, force, logParams)
    }

    override val surface: Surface?
        get() = actualPlayer.surface
    override fun setSurface(surface: Surface?) {
            actualPlayer.setSurface(surface)
        }

    override fun setPlayMode(mode: Int) {
        actualPlayer.setPlayMode(mode)
    }

    override val bufferedPercent: Int
        get() = actualPlayer.bufferedPercent

    override val isPrepared: Boolean get() {
        return actualPlayer.isPrepared
    }

    override fun isCompleted(): Boolean {
        return actualPlayer.isCompleted()
    }

    override val uri: Uri? get() {
        return actualPlayer.uri
    }

    override val isPlaying: Boolean
        get() = actualPlayer.isPlaying

    override fun seekTo(position: Int) {
        actualPlayer.seekTo(position)
    }

    override fun start() {
        actualPlayer.start()
    }

    override fun pause() {
        actualPlayer.pause()
    }

    override val duration: Long get() {
        return actualPlayer.duration
    }

    override val progress: Long get() {
        return actualPlayer.progress
    }

    override val bufferedPosition: Long get() {
        return actualPlayer.bufferedPosition
    }

    override val cacheFile: File? get() {
        return actualPlayer.cacheFile
    }

    /**
     * Only forwarded; the listener sets are kept as they are.
     */
    override fun release() {
        actualPlayer.release()
    }
}
