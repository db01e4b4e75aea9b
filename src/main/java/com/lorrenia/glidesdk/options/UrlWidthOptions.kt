/*
 * Holds a single Glide memory option, keyed by a fixed name and defaulting to -1, that callers
 * fetch through one getter.
 */
package com.lorrenia.glidesdk.options

import com.bumptech.glide.load.Option

object UrlWidthOptions {
    private val urlWidthOption = Option.memory("com.lorrenia.glidesdk.custom.options.UrlWidth", -1)

    @JvmStatic
    fun getUrlWidthOption(): Option<Int> {
        return urlWidthOption
    }
}
