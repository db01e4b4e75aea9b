// Stand-in for com.google.android.exoplayer2.PlaybackParameters (ExoPlayer 2.8, not served by any
// registry): only named as a listener argument; the stand-in player always plays at normal speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
