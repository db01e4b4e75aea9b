// Stand-in for com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor (ExoPlayer 2.8, not
// served by any registry): evicts nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor {
}
