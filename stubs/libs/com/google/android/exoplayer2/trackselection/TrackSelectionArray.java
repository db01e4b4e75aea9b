// Stand-in for com.google.android.exoplayer2.trackselection.TrackSelectionArray (ExoPlayer 2.8, not
// served by any registry): only named as a listener argument.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
