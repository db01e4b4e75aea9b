// Stand-in for com.opensource.svgaplayer.SVGAVideoEntity (SVGAPlayer-Android): keeps the asset
// name and the bytes the parser read; nothing is decoded.
package com.opensource.svgaplayer

class SVGAVideoEntity(val name: String, val bytes: ByteArray)
