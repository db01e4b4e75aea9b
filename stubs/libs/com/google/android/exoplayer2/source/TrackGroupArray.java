// Stand-in for com.google.android.exoplayer2.source.TrackGroupArray (ExoPlayer 2.8, not served by
// any registry): only named as a listener argument.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
