/*
 * Builds one cover image from two. loadData requests both cover paths as bitmaps at the target
 * size through GlideSdk and waits for both. It then draws the middle half of each cover side by
 * side on a new RGB_565 bitmap and hands the result to Glide as a JPEG stream. The two futures are
 * kept in fields so that cancel can reach the requests still in flight. Any exception along the
 * way, including a null or recycled cover, goes to onLoadFailed instead of onDataReady.
 */
package com.lorrenia.glidesdk.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.request.FutureTarget
import com.lorrenia.glidesdk.GlideSdk
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class CoverBitmapFetcher(private val context: Context,
                         private val model: CoverModel,
                         private val width: Int,
                         private val height: Int
) : DataFetcher<InputStream> {
    /**
     * Set by loadData; until then cancel has nothing to act on.
     */
    private var firstCoverFuture: FutureTarget<Bitmap>? = null
    private var secondCoverFuture: FutureTarget<Bitmap>? = null

    override fun cancel() {
        firstCoverFuture?.cancel(true)
        secondCoverFuture?.cancel(true)
    }

    override fun cleanup() {
        //nothing
    }


    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }


    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val firstCoverPath = model.firstCoverPath
        val secondCoverPath = model.secondCoverPath
        // Both requests are submitted before either get, so the two loads can run together; get
        // then blocks this thread until each one finishes.
        firstCoverFuture = GlideSdk.withContext(context).asBitmap().load(firstCoverPath).submit(width, height)
        secondCoverFuture = GlideSdk.withContext(context).asBitmap().load(secondCoverPath).submit(width, height)
        try {

            val firstCoverBitmap = firstCoverFuture?.get()
            val secondCoverBitmap = secondCoverFuture?.get()

            if (!(firstCoverBitmap != null && !firstCoverBitmap.isRecycled && secondCoverBitmap != null && !secondCoverBitmap.isRecycled)) {
                throw IllegalStateException("cover bitmap is null or be recycled")
            }

            // 取两张封面各自中间的一半，左右拼接成一张
            val outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(outBitmap)
            val paint = Paint()
            paint.isAntiAlias = true
            // The source is the horizontal middle half of the cover. For a 400-pixel-wide cover, x
            // runs from 100 to 300, and that strip is stretched into the left half of the output,
            // 0 to 150 for a 300-wide target.
            val firstSrc = Rect(firstCoverBitmap.width / 4, 0, firstCoverBitmap.width * 3 / 4, firstCoverBitmap.height)
            val firstDst = RectF(0f, 0f, width / 2f, height.toFloat())
            canvas.drawBitmap(firstCoverBitmap, firstSrc, firstDst, paint)

            val secondSrc = Rect(secondCoverBitmap.width / 4, 0, secondCoverBitmap.width * 3 / 4, secondCoverBitmap.height)
            // The second strip fills the right half, from width/2 to width, so the two halves meet
            // exactly at the centre.
            val secondDst = RectF(width / 2f, 0f, width.toFloat(), height.toFloat())
            canvas.drawBitmap(secondCoverBitmap, secondSrc, secondDst, paint)

            if (outBitmap == null || outBitmap.isRecycled) {
                throw IllegalStateException("compressed cover bitmap is null or be recycled")
            }
            val byteOutputStream = ByteArrayOutputStream()
            // The image is encoded as JPEG at quality 90, and the stream given to the callback
            // reads from an in-memory copy of these bytes.
            outBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteOutputStream)
            val byteArray = byteOutputStream.toByteArray()
            val inputStream = ByteArrayInputStream(byteArray)
            callback.onDataReady(inputStream)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }
}
