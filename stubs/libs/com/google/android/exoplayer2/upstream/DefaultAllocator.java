// Stand-in for com.google.android.exoplayer2.upstream.DefaultAllocator (ExoPlayer 2.8, not served
// by any registry): the stand-in player allocates no buffers. The app's call gives no arguments.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
}
