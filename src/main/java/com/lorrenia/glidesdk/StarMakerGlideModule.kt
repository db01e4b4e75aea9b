/*
 * Sets Glide's app-wide default request options to decode as RGB_565, to use no hardware bitmaps,
 * to skip animations, and to downsample with AT_MOST. Manifest module parsing is turned off, so
 * only this annotated module configures Glide. Verbose logging is applied only when the
 * compile-time flag is true, which it is not here.
 */
package com.lorrenia.glidesdk

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class StarMakerGlideModule : AppGlideModule() {

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        requestOptions.format(DecodeFormat.PREFER_RGB_565)
        requestOptions.disallowHardwareConfig()
        requestOptions.dontAnimate()
        requestOptions.downsample(decodeFormat)
        builder.setDefaultRequestOptions(requestOptions)
        if (logEnabled) {
            builder.setLogLevel(Log.VERBOSE)
        }
    }

    companion object {

        private var decodeFormat = DownsampleStrategy.AT_MOST
        /**
         * Constant false, so the verbose log level is never set unless this value changes.
         */
        private const val logEnabled = false
    }

}
