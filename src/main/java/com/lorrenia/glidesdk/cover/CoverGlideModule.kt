package com.lorrenia.glidesdk.cover

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.LibraryGlideModule
import java.io.InputStream

/**
 * The context passed in here is the one every cover loader and fetcher uses for its GlideSdk
 * requests.
 */
class CoverGlideModule : LibraryGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(CoverModel::class.java, InputStream::class.java, CoverModelLoaderFactory(context))
    }
}
