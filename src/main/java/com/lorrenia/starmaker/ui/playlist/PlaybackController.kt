/*
 * Wraps the shared player as one app-wide controller that remembers which VideoModel is loaded and
 * republishes the player's video-size and state callbacks through two subjects. play opens new
 * media only when the model changes and otherwise just resumes, while bindSurface attaches output
 * only for that current model. restart, resume and pause drive the same player, and the composite
 * disposable gives callers one place to register and clear their subscriptions.
 */
package com.lorrenia.starmaker.ui.playlist

import android.view.Surface
import com.lorrenia.framework.utils.activity.parseUriOrNull
import com.lorrenia.starmaker.player.PlayerFacade
import com.lorrenia.starmaker.player.PlayerHolder
import com.lorrenia.starmaker.ui.playlist.data.VideoModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object PlaybackController {
    private val player: PlayerFacade = PlayerHolder.instance

    val videoSizeSubject: PublishSubject<Pair<Int, Int>> = PublishSubject.create()
    val playbackStateSubject: PublishSubject<Int> = PublishSubject.create()

    private var disposables = CompositeDisposable()
    private var currentModel: VideoModel? = null


    init {
        player.videoSizeListeners.add { player, width, height, _, _ ->
            videoSizeSubject.onNext(width to height)
        }
        // When the player reports state 31, playback is rewound and restarted before the state
        // itself is forwarded to subscribers.
        player.addStateListener { player, state ->
            if (state == 31) {
                PlaybackController.restart()
            }
            playbackStateSubject.onNext(state)
        }
    }

    fun bindSurface(vm: VideoModel?, surface: Surface) {
        // A surface for any model other than the one last passed to play is ignored.
        if (currentModel == vm) {
            player.setSurface(surface)
        }
    }

    fun unbindSurface(vm: VideoModel?, surface: Surface) {
        // Detaches only when this exact surface is the one the underlying player renders to; vm is
        // not consulted.
        if (surface == player.actualPlayer.surface) {
            player.actualPlayer.setSurface(null)
        }
    }

    fun play(vm: VideoModel, surface: Surface?, analysis: Map<String, Any?>) {
        // The same model just resumes without reopening. If the media URI fails to parse, nothing
        // opens, yet currentModel still becomes vm, so later calls with that vm only call start.
        if (currentModel == vm) {
            player.start()
        } else {
            parseUriOrNull(vm.media)?.let {
                player.open(it, true, true, analysis as Map<String, Any>)
                if (player.isPlaying) {
                    player.seekTo(0)
                }
                player.start()
            }
            currentModel = vm
        }
        if (surface != null) {
            player.setSurface(surface)
        }
    }

    fun restart() {
        // Does nothing until play has set a model.
        if (currentModel != null) {
            player.seekTo(0)
            player.start()
        }
    }

    fun resume() {
        player.start()
    }

    fun pause() {
        player.pause()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clearDisposables() {
        disposables.clear()
    }
}
