/*
 * Forwards named app events, with optional integer-keyed string parameters, to both the Facebook
 * app-events logger and the AppsFlyer SDK. One shared instance is created lazily and keeps only
 * the application context. logEvent converts the parameter map into the form each SDK takes before
 * sending.
 */
package com.lorrenia.starmaker.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.lorrenia.framework.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process; context
     * arguments on later calls are ignored.
     */
    private static AnalyticsTracker instance;

    private Context appContext;
    private AppEventsLogger facebookLogger;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from building two
     * trackers.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by the singleton.
        appContext = context.getApplicationContext();
        facebookLogger = AppEventsLogger.newLogger(appContext);
    }

    public final void logEvent(String eventName, long value, Map<Integer, String> params) {

        Bundle eventParams = new Bundle();
        Map<String, Object> afParams = new HashMap<>(4);

        // Example: {3: "pop"} becomes Facebook parameter "qm_3" = "pop" and AppsFlyer key "3" =
        // "pop"; a null or empty map sends empty parameter sets.
        if (params != null && params.size() > 0) {
            for (Map.Entry<Integer, String> entry : params.entrySet()) {
                String key = entry.getKey().toString();
                String v = entry.getValue();
                eventParams.putString("qm_" + key, v);
                afParams.put(key, v);
            }
        }

        // facebook log
        if (!StringHelper.isBlank(eventName)) {
            // Zero still counts as a value; only a negative value selects the Facebook overload
            // without a value sum.
            if (value >= 0) {
                facebookLogger.logEvent(eventName, value, eventParams);
            } else {
                facebookLogger.logEvent(eventName, eventParams);
            }

            //appsflyer log
            AppsFlyerLib.getInstance().logEvent(appContext, eventName, afParams);
        }
    }
}
