// Stand-in for com.google.android.exoplayer2.ExoPlaybackException (ExoPlayer 2.8, not served by
// any registry): the error type of Player.EventListener.onPlayerError. The stand-in player raises
// none.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
