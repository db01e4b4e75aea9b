package com.lorrenia.glidesdk.cover

import android.content.Context
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/**
 * Every loader built here shares the context given at construction. The covers themselves are
 * fetched through GlideSdk.
 */
class CoverModelLoaderFactory(private val context : Context) : ModelLoaderFactory<CoverModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CoverModel, InputStream> {
        return CoverModelLoader(context)
    }

    // Glide's teardown hook: the factory holds only the context, which it does not own, so there
    // is nothing to release.
    override fun teardown() = Unit
}
