// Stand-in for com.google.android.exoplayer2.source.ExtractorMediaSource (ExoPlayer 2.8, not served
// by any registry): a progressive media file (mp4, ...).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Keeps its arguments and hands back the uri, loading nothing, so unlike ExoPlayer's source its
 * listener never gets onLoadError.
 */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    final DataSource.Factory dataSourceFactory;
    final DefaultExtractorsFactory extractorsFactory;
    final Handler eventHandler;
    final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}
