// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (Google AdWords
// Conversion Tracking SDK, shipped as a jar and not served on Maven Central). There is no AdWords
// endpoint here: a conversion is written to the log, and one that is not repeatable is reported
// once per install (remembered in its own preferences file).
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class AdWordsConversionReporter {
    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
        SharedPreferences prefs = context.getSharedPreferences("google_conversion", Context.MODE_PRIVATE);
        String key = conversionId + "/" + label;
        if (!isRepeatable && prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        Log.i("AdWordsConversion", "conversion " + key + " value " + value);
    }
}
