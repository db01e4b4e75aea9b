/*
 * Fills a NotificationCompat.Builder from a PushMessage in one of several visual styles and posts
 * it. Each attach method loads the message's media through Glide and waits on the future returned
 * by submit, so it blocks the calling thread. Any load or layout exception is caught, and the
 * builder keeps whatever was set before the failing step. A true result leaves posting to
 * showNotification. attachBlendedLayout can instead return false and post from an asynchronous
 * Palette callback. The custom layouts take their text and background colours from getColorScheme.
 */
package com.lorrenia.starmaker.push

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.horadrim.android.ftl.R
import com.lorrenia.common.app.ThemeColorUtils
import com.lorrenia.common.push.PushMessage
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.activity.addGradient
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.display.FormatUtils
import com.lorrenia.starmaker.push.positionmanage.NotificationPoster
import com.lorrenia.starmaker.theme.DarkThemeColors
import com.lorrenia.starmaker.theme.LightThemeColors
import com.lorrenia.starmaker.theme.NightThemeColors
import com.lorrenia.starmaker.theme.ThemeColors

object NotificationHelper {

    /**
     * Builds the notification once and passes the same Notification object to
     * NotificationPoster.postNotification, with the message's mediaType, before notify posts it
     * under id. If the system returns no NotificationManager, nothing is built or posted.
     */
    fun showNotification(context: Context, builder: NotificationCompat.Builder, id: Int, message: PushMessage) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null) {
            val notification = builder.build()
            NotificationPoster.postNotification(id, notification, message.mediaType)
            notificationManager.notify(id, notification)
        }
    }

    /**
     * 为通知设置大图标
     */
    fun attachLargeIcon(context: Context, message: PushMessage, builder: NotificationCompat.Builder): Boolean {
        // The image is center-cropped to a 192 by 192 pixel bitmap. If the load throws,
        // setLargeIcon is never reached. True is still returned, so the result never reports a
        // load failure.
        try {
            builder.setLargeIcon(
                GlideSdk.withContext(context)
                    .asBitmap()
                    .load(message.mediaUrl)
                    .centerCrop()
                    .downsample(DownsampleStrategy.DEFAULT)
                    .submit(192, 192)
                    .get() as Bitmap
            )
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
        }

        return true
    }

    /**
     * 显示带大图[android.app.Notification.BigPictureStyle]展开样式的普通通知
     */
    fun attachBigPicture(context: Context, message: PushMessage, builder: NotificationCompat.Builder): Boolean {
        // The picture is requested at 1024 by 512 pixels with no crop. In the expanded style the
        // message text becomes the summary and the title becomes the expanded title. A failed load
        // leaves the builder without this style.
        try {
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(
                        GlideSdk.withContext(context)
                            .asBitmap()
                            .load(message.mediaUrl)
                            .submit(1024, 512)
                            .get() as Bitmap
                    )
                    .setSummaryText(message.text)
                    .setBigContentTitle(message.title)
            )
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
        }

        return true
    }

    /**
     * 为通知设置经过变换处理的大图标
     */
    fun attachCircleAvatar(context: Context, message: PushMessage, builder: NotificationCompat.Builder): Boolean {
        // The corner radius is 96dp converted to pixels. At density 1 that is 96px, exactly half
        // of the 192-pixel side, so the rounded corners meet and the icon is drawn as a circle.
        try {
            builder.setLargeIcon(
                GlideSdk.withContext(context)
                    .asBitmap()
                    .load(message.mediaUrl)
                    .transform(RoundedCorners(DensityUtils.dpToPx(96f)))
                    .downsample(DownsampleStrategy.DEFAULT)
                    .submit(192, 192)
                    .get() as Bitmap
            )
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
        }

        return true
    }

    /**
     * 创建一个大视频样式的自定义通知内容
     */
    fun attachBigContentView(context: Context, message: PushMessage, builder: NotificationCompat.Builder): Boolean {
        try {
            val remoteView = RemoteViews(context.packageName, R.layout.dl)
            remoteView.setTextViewText(R.id.mr, message.title)
            remoteView.setTextViewText(R.id.mn, message.text)
            // formatTimeAgo is given the current epoch time in seconds, that is, the moment the
            // view is built.
            remoteView.setTextViewText(R.id.mq, FormatUtils.formatTimeAgo(System.currentTimeMillis() / 1000))
            // The comparison ignores case, so "VIDEO" or "Video" also makes the view visible,
            // while a null mediaStyle hides it.
            remoteView.setViewVisibility(R.id.mo, if ("video".equals(message.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE)
            if (!TextUtils.isEmpty(message.mediaUrl)) {
                // The cover is sized to the screen width and 9/16 of it, using integer division. A
                // 1080-pixel-wide screen asks for 1080 by 607. If the load throws,
                // setCustomBigContentView below is skipped.
                remoteView.setImageViewBitmap(R.id.mp, GlideSdk.withContext(context)
                    .asBitmap()
                    .load(message.mediaUrl)
                    .downsample(DownsampleStrategy.DEFAULT)
                    .submit(DeviceUtils3.getScreenWidth(), DeviceUtils3.getScreenWidth() * 9 / 16)
                    .get() as Bitmap)

            }
            // This layout is set as the big content view, while the other custom layouts set the
            // content view.
            builder.setCustomBigContentView(remoteView)
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
        }

        return true
    }

    /**
     * 创建带封面的自定义通知内容
     */
    fun attachCustomContentView(context: Context, message: PushMessage, builder: NotificationCompat.Builder): Boolean {
        try {
            val remoteView = RemoteViews(context.packageName, R.layout.dk)
            remoteView.setTextViewText(R.id.mx, message.title)
            remoteView.setTextViewText(R.id.mv, message.text)
            remoteView.setTextViewText(R.id.mw, FormatUtils.formatTimeAgo(System.currentTimeMillis() / 1000))
            // The scheme's backgroundColor colours the title and time text, and its dividerColor
            // colours the body text. Its textColor is applied through setBackgroundColor, the same
            // mapping that attachLayoutWithAvatar and attachBlendedLayout use.
            val themeColors = getColorScheme(context)
            remoteView.setTextColor(R.id.mx, AndroidUtils.getColor2(themeColors.backgroundColor))
            remoteView.setTextColor(R.id.mv, AndroidUtils.getColor2(themeColors.dividerColor))
            remoteView.setTextColor(R.id.mw, AndroidUtils.getColor2(themeColors.backgroundColor))
            remoteView.setInt(R.id.my, "setBackgroundColor", AndroidUtils.getColor2(themeColors.textColor))
            remoteView.setViewVisibility(R.id.mu, if ("video".equals(message.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE)

            if (!TextUtils.isEmpty(message.mediaUrl)) {
                // The cover is fetched at 82 by 58 dp in pixels. A null or empty mediaUrl leaves
                // the image as the layout defines it.
                remoteView.setImageViewBitmap(R.id.mt, GlideSdk.withContext(context)
                    .asBitmap()
                    .load(message.mediaUrl)
                    .downsample(DownsampleStrategy.DEFAULT)
                    .submit(DensityUtils.dpToPx(82f), DensityUtils.dpToPx(58f))
                    .get() as Bitmap)

            }

            // Any exception above skips this call, leaving the builder's content view unchanged.
            builder.setCustomContentView(remoteView)
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
        }

        return true
    }

    /**
     * bigContent only chooses between two layouts, and either one is set as the collapsed view
     * through setCustomContentView. Text colours follow getColorScheme. The avatar is loaded as a
     * 34 by 34 dp square only when mediaUrl is non-empty.
     */
    fun attachLayoutWithAvatar(context: Context, message: PushMessage, builder: NotificationCompat.Builder, bigContent: Boolean): Boolean {
        try {
            val remoteView = RemoteViews(context.packageName, if (bigContent) R.layout.dq else R.layout.dp)
            remoteView.setTextViewText(R.id.uh, FormatUtils.formatTimeAgo(System.currentTimeMillis() / 1000))
            remoteView.setTextViewText(R.id.ui, message.title)
            remoteView.setTextViewText(R.id.sd, message.text)
            val themeColors = getColorScheme(context)
            remoteView.setTextColor(R.id.ui, AndroidUtils.getColor2(themeColors.backgroundColor))
            remoteView.setTextColor(R.id.sd, AndroidUtils.getColor2(themeColors.dividerColor))
            remoteView.setTextColor(R.id.uh, AndroidUtils.getColor2(themeColors.backgroundColor))

            if (!TextUtils.isEmpty(message.mediaUrl)) {
                remoteView.setImageViewBitmap(R.id.it, GlideSdk.withContext(context)
                    .asBitmap()
                    .load(message.mediaUrl)
                    .downsample(DownsampleStrategy.DEFAULT)
                    .submit(DensityUtils.dpToPx(34f), DensityUtils.dpToPx(34f))
                    .get() as Bitmap)

            }

            builder.setCustomContentView(remoteView)
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
        }

        return true
    }

    /**
     * 创建带渐变背景的自定义通知内容。
     * 有封面时异步取色后再发出通知，此时返回 false。
     */
    fun attachBlendedLayout(context: Context, message: PushMessage, builder: NotificationCompat.Builder, id: Int, gradient: Boolean): Boolean {
        try {
            val remoteView = RemoteViews(context.packageName, if (gradient) R.layout.dn else R.layout.dm)
            remoteView.setTextViewText(R.id.uh, FormatUtils.formatTimeAgo(System.currentTimeMillis() / 1000))
            remoteView.setTextViewText(R.id.ui, message.title)
            remoteView.setTextViewText(R.id.sd, message.text)
            remoteView.setImageViewResource(R.id.`is`, R.drawable.kc)
            val themeColors = getColorScheme(context)
            remoteView.setTextColor(R.id.s9, AndroidUtils.getColor2(themeColors.backgroundColor))
            remoteView.setTextColor(R.id.uh, AndroidUtils.getColor2(themeColors.backgroundColor))
            remoteView.setTextColor(R.id.ui, AndroidUtils.getColor2(themeColors.backgroundColor))
            remoteView.setTextColor(R.id.sd, AndroidUtils.getColor2(themeColors.dividerColor))

            remoteView.setInt(R.id.lr, "setBackgroundColor", AndroidUtils.getColor2(themeColors.textColor))
            // This replaces the icon set from the resource above with a copy of the same drawable
            // tinted in the scheme's backgroundColor, matching the title and time text.
            remoteView.setImageViewBitmap(R.id.`is`, BitmapUtils2.tintBitmap(AndroidUtils.getBitmap2(R.drawable.kc), AndroidUtils.getColor2(themeColors.backgroundColor)))
            applyGradientBackground(gradient, AndroidUtils.getColor2(themeColors.textColor), remoteView)

            // The view is attached before any image load, so if the load throws, the catch returns
            // true with the themed layout already on the builder. The builder keeps this same
            // RemoteViews object, so changes made later in the Palette callback are included when
            // showNotification builds.
            builder.setCustomContentView(remoteView)

            if (!TextUtils.isEmpty(message.mediaUrl)) {
                val bitmap = GlideSdk.withContext(context)
                    .asBitmap()
                    .load(message.mediaUrl)
                    .downsample(DownsampleStrategy.DEFAULT)
                    .submit(DensityUtils.dpToPx(107f), DensityUtils.dpToPx(92f))
                    .get() as Bitmap
                remoteView.setImageViewBitmap(R.id.it, bitmap)
                // generate with a listener runs the colour analysis asynchronously. This method
                // therefore returns false before the callback runs, and the callback is what posts
                // the notification.
                Palette.from(bitmap).generate { palette: Palette? ->
                    var swatch: Palette.Swatch?
                    if (palette != null) {
                        // Swatches are tried in a fixed order and the first non-null one wins. Its
                        // rgb fills the background, its title text colour colours the title, time
                        // and icon, and its body text colour colours the body.
                        swatch = palette.lightVibrantSwatch
                        if (swatch == null) swatch = palette.darkVibrantSwatch
                        if (swatch == null) swatch = palette.lightMutedSwatch
                        if (swatch == null) swatch = palette.darkMutedSwatch
                        if (swatch == null) swatch = palette.mutedSwatch
                        if (swatch == null) swatch = palette.vibrantSwatch

                        if (swatch != null) {
                            remoteView.setInt(R.id.lr, "setBackgroundColor", swatch.rgb)
                            remoteView.setImageViewBitmap(R.id.`is`, BitmapUtils2.tintBitmap(AndroidUtils.getBitmap2(R.drawable.kc), swatch.titleTextColor))
                            remoteView.setTextColor(R.id.s9, swatch.titleTextColor)
                            remoteView.setTextColor(R.id.uh, swatch.titleTextColor)
                            remoteView.setTextColor(R.id.ui, swatch.titleTextColor)
                            remoteView.setTextColor(R.id.sd, swatch.bodyTextColor)
                            applyGradientBackground(gradient, swatch.rgb, remoteView)
                        }

                    }
                    // Posting happens even when the palette or every swatch is null. In that case
                    // the theme colours set earlier stay.
                    showNotification(context, builder, id, message)
                }
                return false
            }

            return true
        } catch (e: Exception) {
            "notification load mediaImage error: $e"
            return true
        }

    }

    /**
     * Creates a 44 by 1 dp bitmap and passes it, with the colour and an orientation, to
     * addGradient before placing it in R.id.ir. In a left-to-right layout, gradient true gives
     * RIGHT_LEFT and false gives LEFT_RIGHT. Right-to-left layouts swap both, so the direction
     * keeps the same side relative to reading order.
     */
    fun applyGradientBackground(gradient: Boolean, color: Int, remoteView: RemoteViews) {
        val picBack = Bitmap.createBitmap(DensityUtils.dpToPx(44f), DensityUtils.dpToPx(1f), Bitmap.Config.ARGB_8888)
        val orientation: GradientDrawable.Orientation
        if (AndroidUtils.isRtl()) {
            orientation = if (gradient) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.RIGHT_LEFT
        } else {
            orientation = if (gradient) GradientDrawable.Orientation.RIGHT_LEFT else GradientDrawable.Orientation.LEFT_RIGHT
        }
        picBack.addGradient(color, orientation)
        remoteView.setImageViewBitmap(R.id.ir, picBack)
    }

    /**
     * Night mode takes precedence. Otherwise a light background from ThemeColorUtils selects
     * DarkThemeColors and any other background selects LightThemeColors. For example, a light
     * background outside night mode gives DarkThemeColors.
     */
    private fun getColorScheme(context: Context): ThemeColors {
        if (DeviceUtils3.isNightMode()) {
            return NightThemeColors()
        }
        val isLightBackground = ThemeColorUtils.isLightBackground(context)
        return if (isLightBackground) DarkThemeColors() else LightThemeColors()
    }
}
