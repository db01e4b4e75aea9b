// Stand-in for com.google.android.exoplayer2.source.hls.HlsMediaSource (ExoPlayer's HLS module 2.8,
// not served by any registry): an HLS stream.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Only keeps its arguments; unlike ExoPlayer's, it loads no playlist and never calls the listener.
 */
public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    final DataSource.Factory dataSourceFactory;
    final Handler eventHandler;
    final MediaSourceEventListener eventListener;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
