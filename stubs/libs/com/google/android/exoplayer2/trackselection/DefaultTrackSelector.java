// Stand-in for com.google.android.exoplayer2.trackselection.DefaultTrackSelector (ExoPlayer 2.8,
// not served by any registry): the stand-in player has no tracks to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
