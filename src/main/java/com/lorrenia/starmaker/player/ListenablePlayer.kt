/*
 * Adds to Player one setter per callback interface; in BasePlayer each setter simply replaces the
 * stored listener, and null clears it.
 */
package com.lorrenia.starmaker.player

import com.lorrenia.starmaker.player.Player.*

interface ListenablePlayer : Player {

    fun setErrorListener(listener: ErrorListener?)
    fun setBufferListener(listener: BufferListener?)
    fun setCompletionListener(listener: CompletionListener?)

    fun setStartListener(listener: StartListener?)
    fun setEventListener(listener: EventListener?)

    fun setVideoSizeListener(listener: VideoSizeListener?)

}
