/*
 * Sends a single fixed conversion report, valued at 1.00, to the Google Ads conversion tracker
 * using the app context.
 */
package com.lorrenia.starmaker.analytics;

import com.lorrenia.starmaker.common.AppUtils;

public final class ConversionReporter {

    public static void reportConversion() {
        com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(AppUtils.getAppContext(),
                "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "1.00", false);
    }

}
