/*
 * A Glide bitmap transformation that crops an image to a circle and surrounds it with a stroked
 * ring, by default white and 1dp wide. It first circle-crops to the requested size, then copies
 * that result into a larger square bitmap and draws the ring in the added margin.
 */
package com.lorrenia.common.view.avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.lorrenia.common.R
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DensityUtils
import java.security.MessageDigest

/**
 * Every instance compares equal, hashes the same and writes the same disk cache key, whatever its
 * color and width; the only public constructor always uses the defaults.
 */
class CircleCropBorderTransformer private constructor(@ColorInt private val color: Int, private val borderWidth: Float) : BitmapTransformation() {
    constructor() : this(AndroidUtils.getColor2(R.color.white), DensityUtils.dpToPx(1.0f).toFloat())

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val bmp = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)!!
        val borderW = borderWidth
        val clr = color

        // The output grows by one border width on each side: a 100px crop with a 3px border gives
        // a 106px square with the crop drawn at (3, 3).
        val width = (bmp.width + borderW * 2).toInt()
        val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bmp, borderW, borderW, null)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val borderPaint = Paint()
        borderPaint.color = clr
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderW
        borderPaint.isAntiAlias = true
        // The stroke is centred half a border inside the edge so it fills the margin: centre 53,
        // radius 51.5 and width 3 cover radii 50 to 53, just outside the 50px crop.
        canvas.drawCircle(canvas.width / 2.toFloat(), canvas.width / 2.toFloat(), canvas.width / 2 - borderW / 2, borderPaint)
        bmp.recycle()
        return bitmap
    }

    override fun equals(o: Any?): Boolean {
        return o is CircleCropBorderTransformer
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val ID = "com.lorrenia.common.view.avatar.CircleCropBorderTransformer.1"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
