// Stand-in for com.opensource.svgaplayer.SVGADrawable (SVGAPlayer-Android): holds the video entity
// and draws as a transparent drawable.
package com.opensource.svgaplayer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

class SVGADrawable(val videoItem: SVGAVideoEntity) : ColorDrawable(Color.TRANSPARENT)
