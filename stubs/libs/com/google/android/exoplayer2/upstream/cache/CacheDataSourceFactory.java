// Stand-in for com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory (ExoPlayer 2.8,
// not served by any registry): a cache in front of an upstream factory; carries both.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    final SimpleCache cache;
    final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }
}
