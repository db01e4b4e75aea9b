// Stand-in for com.google.android.exoplayer2.upstream.cache.SimpleCache (ExoPlayer 2.8, not served
// by any registry): names the cache directory; the stand-in player caches nothing in it.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    final File cacheDir;
    final NoOpCacheEvictor evictor;

    public SimpleCache(File cacheDir, NoOpCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
