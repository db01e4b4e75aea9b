/*
 * Drives three marketing events through Router's /recorder/sendEventWithCustomDimensions route. It
 * then checks which of them reached each SDK, and with what parameters, by reading the Facebook
 * and AppsFlyer debug lines that Robolectric's ShadowLog captured. The Facebook SDK has to be
 * started through its init provider, and both SDKs' debug logging switched on, before the first
 * event, because the assertions read only those log lines. Afterwards a local BackendServer
 * becomes the test URL so that a SplashActivity launch can run and leave a google_conversion
 * preference flag set.
 */
package com.lorrenia.starmaker.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.router.Router;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.SplashActivity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** K5: marketing events through the app router into the Facebook and AppsFlyer SDKs; the launch reports a conversion. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the SDKs logged (their own debug logs) about events named k5_... */
    private static List<String> sdkLog(String tag) {
        // Keeps only messages whose tag starts with the prefix and whose text mentions k5_, in
        // ShadowLog's capture order, which the index-based assertions below depend on.
        return ShadowLog.getLogs().stream().filter(i -> i.tag.startsWith(tag) && i.msg.contains("k5_"))
                .map(i -> i.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsReachBothSdksAndTheLaunchReportsAConversion() throws Exception {
        // The manifest's provider starts the Facebook SDK, as the system does before Application.onCreate.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        // Without these debug switches neither SDK writes the event lines that sdkLog reads, and
        // every list below would be empty.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppsFlyerLib.getInstance().setDebugLog(true);

        // After the context and null come the event name, a value and custom dimensions; value 3
        // with dimension 1 = gold shows up in the Facebook line as "qm_1":"gold" and
        // "_valueToSum":3.
        Router.INSTANCE.open("app", "/recorder/sendEventWithCustomDimensions", app, null, "k5_purchase", 3L, Map.of(1, "gold"));
        // A negative value with no dimensions; the second Facebook line must carry no _valueToSum
        // at all.
        Router.INSTANCE.open("app", "/recorder/sendEventWithCustomDimensions", app, null, "k5_view", -1L, null);
        // A name of one space can never pass the k5_ filter in sdkLog, so this call only has to
        // get through the router without throwing.
        Router.INSTANCE.open("app", "/recorder/sendEventWithCustomDimensions", app, null, " ", 1L, null);
        // AppsFlyer sends off the test thread; settleUntil is retried up to three times and the
        // loop stops as soon as two sendTrackingWithEvent lines are seen.
        for (int i = 0; i < 3 && sdkLog("AppsFlyer").stream().filter(m -> m.contains("sendTrackingWithEvent")).count() < 2; i++) {
            Screens.settleUntil(() -> sdkLog("AppsFlyer").stream().filter(m -> m.contains("sendTrackingWithEvent")).count() == 2);
        }

        List<String> facebook = sdkLog("FacebookSDK.AppEvents");
        // Two lines, k5_purchase then k5_view, in the order the routes were opened.
        assertEquals(2, facebook.size());
        assertTrue(facebook.get(0), facebook.get(0).contains("\"qm_1\":\"gold\"") && facebook.get(0).contains("\"_valueToSum\":3"));
        assertTrue(facebook.get(1), facebook.get(1).contains("k5_view") && !facebook.get(1).contains("_valueToSum"));
        assertTrue(sdkLog("AppsFlyer").contains("******* sendTrackingWithEvent: k5_purchase"));

        // Port 0 lets the server choose a free port, and baseUrl carries that port into the test
        // URL preference.
        BackendServer backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // Splash starts from the same intent the launcher would send for this package.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Read right after setup() returns, so the conversion flag must already be written during
        // the activity's setup.
        assertTrue(app.getSharedPreferences("google_conversion", 0).getBoolean("YOUR_CONVERSION_ID/YOUR_CONVERSION_LABEL", false));
        // Splash goes on to its next screen before the backend goes away.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Stopped only after Splash has started its next activity, so its requests had a server to
        // reach.
        backend.stop();
    }
}
