/*
 * Provides RxJava building blocks for sharing images and files through an intent sent to one app
 * package. Callables turn a URL or path into a File: remote or android.resource images are loaded
 * through Glide, square-cropped, watermarked and saved as a JPEG in a fixed cache file. A mapper
 * turns Files into FileProvider Uris. Consumers build ACTION_SEND or ACTION_SEND_MULTIPLE intents
 * with read permission and show a toast if starting the activity throws. The callables block on
 * Glide's get(), so they must run on a background thread, and each remote image replaces the same
 * share.jpg.
 */
package com.lorrenia.starmaker.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.URLUtil
import com.bumptech.glide.request.target.Target
import com.horadrim.android.ftl.R
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileProviderUtils
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.StarMakerApplication
import com.lorrenia.starmaker.common.AppUtils
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.util.concurrent.Callable

class ShareImageUtils {

    companion object {

        /**
         * Wraps each path in a File without checking that it exists, so an empty list gives an
         * empty list.
         */
        internal class StringsToFilesCallable(private val strings: MutableList<String>) : Callable<MutableList<File>> {
            override fun call(): MutableList<File> {
                val array = arrayListOf<File>()
                strings.forEach { array.add(File(it)) }
                return array
            }
        }

        /**
         * Maps each File to a FileProvider Uri in the same order, so the receiving app can read it
         * under the granted permission.
         */
        internal class FilesToUrisMapper(private val context: Context) : Function<MutableList<File>, ArrayList<Uri>> {
            override fun apply(t: MutableList<File>): ArrayList<Uri> {
                val array = arrayListOf<Uri>()
                t.forEach { array.add(FileProviderUtils.getFileUri(context, it)) }
                return ArrayList(array)
            }
        }

        internal class SendMultipleIntentConsumer(private val text: String?, private val context: Context) : Consumer<ArrayList<Uri>> {
            override fun accept(it: ArrayList<Uri>) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, it)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "*/*"
                // Targeting one package means no chooser is shown; if that app is missing,
                // startActivity throws and the toast below is shown instead.
                intent.setPackage(AndroidUtils.getString2(R.string.lm))
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showShortToast(AndroidUtils.getFormattedString(R.string.ld, AndroidUtils.getString2(R.string.s8)))
                }
            }
        }

        /**
         * Used as an error handler, so a failed resolve or send ends the stream without RxJava
         * raising an unhandled-error crash.
         */
        internal object IgnoreErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // errors are deliberately ignored
            }
        }

        internal class ResolveShareImageCallable(private val url: String) : Callable<File> {
            override fun call(): File {
                // http(s) URLs and android.resource Uris are rewritten as a watermarked cache
                // file; any other string is treated as a local path and returned unchanged,
                // without a watermark.
                if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || url.contains("android.resource")) {
                    val file = File(App.INSTANCE.cacheDir, "/share/share.jpg")
                    saveWatermarkedImage(url, file)
                    return file
                }

                return File(url)
            }
        }

        /**
         * Differs from ResolveShareImageCallable in accepting a null or empty url. In that case it
         * returns a plain Object, because an RxJava callable cannot emit null, and the consumer
         * then shares only the extra file.
         */
        internal class ResolveShareFileCallable(private val url: String?) : Callable<Any> {
            override fun call(): Any {
                if (url.isNullOrEmpty())
                    return Object()
                if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || url.contains("android.resource")) {
                    val file = File(StarMakerApplication.getAppContext().cacheDir, "/share/share.jpg")
                    saveWatermarkedImage(url, file)
                    return file
                }
                return File(url)
            }
        }

        internal class SendImageIntentConsumer(private val text: String, private val context: Context) : Consumer<File> {
            override fun accept(t: File) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getFileUri(context, t))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "image/*"
                intent.setPackage(AndroidUtils.getString2(R.string.lm))
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showShortToast(AndroidUtils.getFormattedString(R.string.ld, AndroidUtils.getString2(R.string.s8)))
                }
            }
        }

        // Loads the image, crops a portrait image to a centered square and saves it with a watermark.
        private fun saveWatermarkedImage(url: String, file: File) {

            // Blocks until Glide delivers the full-size bitmap; a load failure makes get() throw,
            // and the error leaves the callable into the stream.
            val bitmap = GlideSdk.withContext(AppUtils.getAppContext()).asBitmap().load(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()

            // Portrait images keep their middle square. For example, 600x1000 starts at
            // y=(1000-600)/2=200 and becomes 600x600; square and landscape images stay uncropped.
            val bmp = if (bitmap.width < bitmap.height) {
                Bitmap.createBitmap(bitmap, 0, (bitmap.height - bitmap.width) / 2, bitmap.width, bitmap.width)
            } else {
                bitmap
            }

            if (bmp != null) {
                val watermark = AndroidUtils.getBitmap2(R.drawable.pm)
                // Scales the watermark to a third of the image width while keeping its aspect
                // ratio. For example, a 900-wide image and a 120x60 watermark give 300 by
                // 60*(300/120f)=150.
                val width = bmp.width / 3
                val dstWidth = width
                val dstHeight = (watermark.height * (width / watermark.width.toFloat())).toInt()

                val scaled = Bitmap.createScaledBitmap(watermark, dstWidth, dstHeight, true)
                val result = BitmapUtils2.addWatermark(bmp, scaled)
                BitmapUtils2.saveBitmapAsJpeg(result, file.absolutePath)
                scaled.recycle()
                result.recycle()
            }
            // Without a crop, bmp is the Glide bitmap itself, which this check leaves unrecycled;
            // only a cropped copy is freed.
            if (bmp != bitmap && bmp != null && !bmp.isRecycled) {
                bmp.recycle()
            }
        }

        /**
         * Shares the resolved image, when the input is a File, together with the file at
         * AppPreferences.shareApkFilePath. A non-File input, such as the placeholder Object,
         * leaves only that second file.
         */
        internal class SendMultipleWithLogoConsumer(private val text: String?, private val context: Context) : Consumer<Any> {
            override fun accept(t: Any) {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.putExtra(Intent.EXTRA_TEXT, text)
                val array = arrayListOf<Uri>()
                if (t is File) array.add(FileProviderUtils.getFileUri(context, t))
                // Added every time, whatever the input, and its existence is not checked here.
                array.add(FileProviderUtils.getFileUri(context, File(AppPreferences.shareApkFilePath)))
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, array)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "*/*"
                intent.setPackage(AndroidUtils.getString2(R.string.lm))
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showShortToast(AndroidUtils.getFormattedString(R.string.ld, AndroidUtils.getString2(R.string.s8)))
                }
            }

        }
    }

}
