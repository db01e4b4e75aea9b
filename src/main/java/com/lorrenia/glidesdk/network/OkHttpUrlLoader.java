package com.lorrenia.glidesdk.network;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * url loader
 */
public final class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Both the cache key and the fetcher use the rewritten URL, so different widths are cached
        // separately.
        GlideUrl realUrl = ImageUrlResizer.buildUrl(model, width, options);
        return new LoadData<>(realUrl, new OkHttpFetcher(this.client, realUrl));
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created lazily and shared by every factory made with the no-argument constructor.
         */
        private static volatile Call.Factory internalClient;
        private final Call.Factory client;

        /**
         * Constructor for a new factory that creates {@link
         * OkHttpUrlLoader}s with the same internal {@link
         * okhttp3.Call.Factory}.
         */
        public OkHttpLoaderFactory() {
            this(getInternalClient());
        }

        /**
         * Constructor for a new factory that creates {@link
         * OkHttpUrlLoader}s with the given internal {@link
         * okhttp3.Call.Factory}.
         *
         * @param client The client to use internally.
         */
        public OkHttpLoaderFactory(Call.Factory client) {
            this.client = client;
        }

        private static Call.Factory getInternalClient() {
            // Double-checked locking; the volatile field makes a fully built client visible to
            // other threads.
            if (internalClient == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * Glide's teardown hook: the client is shared and not owned by this factory, so it is
         * left open.
         */
        @Override
        public void teardown() {
        }

    }
}
