// Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer-Android, com.github.yyued),
// which no registry serves: it reads the named asset into an SVGAVideoEntity and hands it to the
// callback; a missing or unreadable asset gets no callback.
package com.opensource.svgaplayer

import android.content.Context
import java.io.IOException

class SVGAParser(context: Context) {

    private val context = context.applicationContext ?: context

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val bytes = try {
            context.assets.open(name).use { it.readBytes() }
        } catch (e: IOException) {
            return
        }
        callback?.onComplete(SVGAVideoEntity(name, bytes))
    }

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
    }
}
