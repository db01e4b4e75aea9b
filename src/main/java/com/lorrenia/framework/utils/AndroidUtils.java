/*
 * Static helpers for resource lookup, density conversion, the clipboard and layout direction, all
 * reached through the application instance App.INSTANCE, plus bidi wrapping for Arabic and a pixel
 * comparison of two drawn strings. The resource and metric getters, except getDensityBucket, check
 * App.INSTANCE for null first. When it is null they return a fallback instead of touching
 * resources: an empty string, -1, 0, black, a transparent ColorDrawable or null. getDensityBucket,
 * getLayoutInflater, copyToClipboard and isRtl read App.INSTANCE without that check, so they need
 * the application to be set.
 */
package com.lorrenia.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.lorrenia.framework.App;

import java.util.Locale;

public final class AndroidUtils {
    /**
     * Built once at class load, so its context direction is fixed by the default locale at that
     * moment; wrapWithBidi reuses it.
     */
    private static final BidiFormatter bidiFormatter = BidiFormatter.getInstance(java.util.Locale.getDefault());

    public static String getPluralString(int resId, int quantity) {
        // The quantity is used twice: it picks the plural form and it is the single format
        // argument. For example, 3 selects the English "other" form and fills its %d with 3.
        return (App.INSTANCE == null) ? ""
                : App.INSTANCE.getResources().getQuantityString(resId, quantity, quantity);
    }

    public static String getString2(int resId) {
        return (App.INSTANCE == null) ? "" : App.INSTANCE.getResources().getString(resId);
    }

    public static float getDimension2(int resId) {
        return (App.INSTANCE == null) ? -1f : App.INSTANCE.getResources().getDimension(resId);
    }

    public static String getFormattedString(int resId, Object... vals) {
        // Any exception from formatting, such as placeholders that don't match vals, is printed
        // and turned into an empty string.
        try {
            return (App.INSTANCE == null) ? ""
                    : App.INSTANCE.getResources().getString(resId, vals);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getColor2(int resId) {
        // -1 means "no color" and gives black without a lookup; a failed lookup also ends in black
        // through the catch.
        if (resId == -1) {
            return Color.BLACK;
        }
        try {

            return (App.INSTANCE == null) ? Color.BLACK : App.INSTANCE.getResources().getColor(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable2(@DrawableRes int resId) {
        try {

            // A ColorDrawable of 0 is fully transparent; it is the fallback both without an
            // application and when the lookup throws.
            return (App.INSTANCE == null) ? new ColorDrawable(0)
                    : App.INSTANCE.getResources().getDrawable(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ColorDrawable(0);
    }

    public static Bitmap getBitmap2(@DrawableRes int resId) {

        Bitmap bitmap = null;
        if (App.INSTANCE != null) {
            // Unlike getDrawable2, exceptions from this lookup propagate. A drawable that is not a
            // BitmapDrawable, such as a vector, leaves the result null.
            Drawable drawable = App.INSTANCE.getResources().getDrawable(resId);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    public static int dpToPx(float dp) {

        if (App.INSTANCE == null) {
            return 0;
        }

        float density = App.INSTANCE.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26. For negative dp the cast
        // truncates toward zero instead.
        return (int) (dp * density + 0.5f);

    }

    public static int dpToPxInt(int dp) {

        if (App.INSTANCE == null) {
            return 0;
        }

        float density = App.INSTANCE.getResources().getDisplayMetrics().density;
        // Same rounding as dpToPx; the int dp is widened to float for the multiply.
        return (int) (dp * density + 0.5f);

    }

    public static float getDensity() {
        if (App.INSTANCE == null) {
            return 0;
        }
        return App.INSTANCE.getResources().getDisplayMetrics().density;
    }

    public static String getDensityBucket() {
        float density = App.INSTANCE.getResources().getDisplayMetrics().density;
        // Bucket edges: up to 1 is mdpi, below 2 hdpi, below 2.5 xhdpi, up to 3 xxhdpi, above that
        // xxxhdpi. For example, 2.625 gives xxhdpi, and 0.75 also gives mdpi.
        return density <= 1 ? "mdpi"
                : density < 2 ? "hdpi"
                : density < 2.5 ? "xhdpi" : density <= 3 ? "xxhdpi" : "xxxhdpi";
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(App.INSTANCE);
    }

    public static void copyToClipboard(String label, String content) {
        // If the clipboard service lookup returns null, nothing is copied.
        ClipboardManager cm = (ClipboardManager) App.INSTANCE
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, content));
        }
    }

    public static boolean isRtl() {
        // Reads the layout direction of the app's resource configuration, not the default locale
        // that wrapWithBidi checks.
        return App.INSTANCE.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    //region bidi
    // 阿拉伯语环境下按文字方向包裹 Unicode 方向控制字符
    public static CharSequence wrapWithBidi(CharSequence charSequence) {

        // Only the language code "ar" of the default locale triggers wrapping, so other
        // right-to-left languages pass through unchanged.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
            BidiFormatter bidiFormatter = AndroidUtils.bidiFormatter;
            // FIRSTSTRONG_LTR takes the direction from the first strong character and assumes LTR
            // when there is none, as with digits only.
            TextDirectionHeuristicCompat heuristic = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
            // BidiFormatter.unicodeWrap with isolation: a leading mark only when the stereo-reset
            // flag is set; the text is wrapped in embedding chars only when its detected direction
            // differs from the context; then a trailing mark where needed. Null gives null.
            return bidiFormatter.unicodeWrap(charSequence, heuristic, true);
        }

        return charSequence;
    }

    //endregion

    /**
     * 判断两段文字绘制出的结果是否不同
     */
    public static boolean rendersDifferently(String expected, String actual) {
        Paint paint = new Paint();
        // Widths come from the default Paint text size. The narrower one sizes both bitmaps, so
        // only that many pixels of each string are compared.
        int width_expected = (int) paint.measureText(expected);
        int width_actual = (int) paint.measureText(actual);
        int width = width_expected < width_actual ? width_expected : width_actual;
        // When either string measures zero width, such as an empty string, the result is false
        // without drawing.
        if (width <= 0) {
            return false;
        }

        // The height is half the width and the baseline is drawn at y = width/2, the bottom edge,
        // so descenders fall outside. For example, width 40 gives 40x20 bitmaps with baseline
        // y=20.
        Bitmap bitmap_expected = Bitmap.createBitmap(width, width / 2, Bitmap.Config.RGB_565);
        Bitmap bitmap_actual = Bitmap.createBitmap(width, width / 2, Bitmap.Config.RGB_565);
        Canvas canvas_expected = new Canvas(bitmap_expected);
        Canvas canvas_actual = new Canvas(bitmap_actual);
        canvas_expected.drawColor(Color.GRAY);
        canvas_actual.drawColor(Color.GRAY);
        Paint paint2 = new Paint();
        paint2.setColor(Color.RED);
        paint2.setStrokeWidth(1f);
        canvas_expected.drawText(expected, 0, width / 2, paint2);
        canvas_actual.drawText(actual, 0, width / 2, paint2);
        boolean result = bitmap_expected.sameAs(bitmap_actual);
        // Both bitmaps are recycled only after sameAs has read them.
        BitmapUtils2.recycle(bitmap_expected);
        BitmapUtils2.recycle(bitmap_actual);
        return !result;
    }

}
