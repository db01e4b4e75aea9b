package com.lorrenia.framework.utils.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable

fun Bitmap.addGradient(color: Int, orientation: GradientDrawable.Orientation) {
    // Forces full alpha on the start colour and zero alpha on the end colour with the same RGB.
    // For example, 0x80336699 gives 0xFF336699 to 0x00336699.
    val topColor = color or (0xFF shl 24)
    val bottomColor = topColor and 0x00FFFFFF
    val gradient = GradientDrawable(orientation, intArrayOf(topColor, bottomColor))
    gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
    gradient.setBounds(0, 0, width, height)
    // Draws straight onto this bitmap, so the bitmap must be mutable, or the Canvas constructor
    // throws.
    gradient.draw(Canvas(this))
}
