// Stand-in for com.google.android.exoplayer2.Timeline (ExoPlayer 2.8, not served by any
// registry): only named as a listener argument; the stand-in player has one item and sends none.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
