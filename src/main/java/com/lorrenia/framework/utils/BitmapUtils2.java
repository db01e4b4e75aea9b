/*
 * Static helpers that draw, scale, tint, encode and save Android bitmaps. addWatermark and
 * tintBitmap each paint onto a new ARGB_8888 bitmap the size of the source and return it, so the
 * source's pixels are not changed. compressBitmap and encodeBase64 can be chained to shrink a
 * picture to at most 720 pixels per side and then turn it into base64 JPEG text. No state is kept
 * between calls.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils2 {

    public static Bitmap addWatermark(Bitmap bitmap, Bitmap watermark) {
        if (bitmap == null) {
            return null;
        }
        // The watermark's top-left corner is placed so that it ends 10 px from the right edge and
        // 16 px from the bottom. For example, a 1000x800 bitmap with a 100x50 watermark gives w =
        // 1000-100-10 = 890 and h = 800-50-16 = 734. A watermark larger than the bitmap gets
        // negative offsets and is clipped at the left or top.
        int w = 10;
        int h = 16;
        w = bitmap.getWidth() - watermark.getWidth() - w;
        h = bitmap.getHeight() - watermark.getHeight() - h;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Bitmap bmpWaterMark = null;

        bmpWaterMark = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);

        android.graphics.Canvas canvas = new android.graphics.Canvas(
                bmpWaterMark);
        // The source is drawn first so the watermark is painted on top of it.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(watermark, w, h, null);
        canvas.save();
        canvas.restore();
        return bmpWaterMark;
    }

    public static int getDefaultPaddingPx(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels, rounding to the nearest pixel: at density 2.75 this is
        // 16*2.75+0.5 = 44.5, which the cast makes 44.
        return (int) ((16.0f * density) + 0.5f);
    }

    public static boolean saveBitmapAsJpeg(Bitmap bmp, String path) {
        boolean result = false;
        if(bmp == null||bmp.isRecycled()){
            return result;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // A missing file first gets its parent directories created. An existing file is
            // deleted so the stream writes a fresh one.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            fos = new FileOutputStream(path);
            if (fos != null) {
                // Quality 100. result becomes true once the stream has opened; a failure to open
                // lands in the catch and leaves result false.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the stream is closed whether compress succeeded or threw.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Frees a bitmap's pixels; null or already recycled bitmaps are left alone.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The longest side, in pixels, that compressBitmap leaves a picture with. */
    private static final int MAX_SIDE = 720;

    /**
     * Scales the bitmap down, keeping its aspect ratio, until neither side is longer than 720
     * pixels. A smaller bitmap is returned as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        // For example, 1440x1080 has longest side 1440 and scale 0.5, giving 720x540. Math.max(1,
        // ...) keeps a very thin side from rounding to 0, a size createScaledBitmap rejects.
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * The bitmap as JPEG bytes (quality 90) in base64 text without line breaks.
     */
    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A copy of the bitmap in the given colour, keeping its alpha (SRC_IN); null for null. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so areas that are transparent in the source stay
        // transparent in the copy.
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }
}
