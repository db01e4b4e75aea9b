package com.lorrenia.glidesdk

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.m
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class StarMakerGlideModule : AppGlideModule() {

    /**
     * With manifest parsing off, only modules registered by annotation are used.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory for images
        // without alpha.
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        requestOptions.d()
        requestOptions.j()
        requestOptions.a(decodeFormat)
        builder.setDefaultRequestOptions(requestOptions)
        if (logEnabled) {
            builder.a()
        }
    }

    companion object {

        private var decodeFormat = m.a
        private const val logEnabled = false
    }

}
