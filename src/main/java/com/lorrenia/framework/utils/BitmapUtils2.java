package com.lorrenia.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils2 {

    public static Bitmap addWatermark(Bitmap bitmap, Bitmap watermark) {
        if (bitmap == null) {
            return null;
        }
        int w = 10;
        int h = 16;
        // The watermark sits 10px from the right and 16px from the bottom edge. A 1080x1920 image
        // with a 200x100 mark puts it at (870, 1804).
        w = bitmap.getWidth() - watermark.getWidth() - w;
        h = bitmap.getHeight() - watermark.getHeight() - h;

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Bitmap bmpWaterMark = null;

        // A new ARGB_8888 copy is drawn and returned. The source bitmap is left unchanged.
        bmpWaterMark = Bitmap.createBitmap(bmpWidth, bmpHeight,
                Bitmap.Config.ARGB_8888);

        android.graphics.Canvas canvas = new android.graphics.Canvas(
                bmpWaterMark);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(watermark, w, h, null);
        canvas.save();
        canvas.restore();
        return bmpWaterMark;
    }

    public static int getDefaultPaddingPx(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp rounded to pixels. At density 1.5 this gives 24px.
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
            // The parent directories are created only when the file does not exist yet. An
            // existing file is deleted first.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            fos = new FileOutputStream(path);
            if (fos != null) {
                // Quality 100 is the highest JPEG setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
}
