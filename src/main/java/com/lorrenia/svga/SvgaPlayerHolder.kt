/*
 * Keeps one SVGAParser, built from App.INSTANCE on first access and shared by all callers.
 */
package com.lorrenia.svga

import com.opensource.svgaplayer.SVGAParser
import com.lorrenia.framework.App

object SvgaPlayerHolder {
    val player = SVGAParser(App.INSTANCE)
}
