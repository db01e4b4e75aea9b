/*
 * Drives a launch through SplashActivity and checks which activity it starts next. launch sets
 * login_full_screen in the backend's seed config and points TEST_URL at the backend. It resets
 * what SplashActivity reads to a fresh install, stores the splash-ad fields, starts SplashActivity
 * from the package's launcher intent and waits until some activity start is recorded. Each test
 * then checks the target: MainActivity after an anonymous login, the language picker when no
 * content language is set, the login page when the config asks for it, and MainActivity after a
 * stored ad. The backend from the last launch is stopped after each test.
 */
package com.lorrenia.starmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.guide.NuxLanguageActivity;
import com.lorrenia.starmaker.user.login.LoginPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1: the launcher intent through SplashActivity to the screen the app decides on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BackendServer backend;
    private SplashActivity splash;
    /** The splash ad a config stored earlier (AppConfigManager.applyConfig): media URL and type. */
    private String adUrl = "";
    /**
     * Ad media type saved as ad_mediatype; the last test uses 1, then 2.
     */
    private int adType;

    /** An app with no user and the given content language; the config (served, and kept from an earlier launch) asks for the login page or not. */
    private Intent launch(String contentLanguage, boolean showLoginPage) throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        seed.getAsJsonObject("app_config").addProperty("login_full_screen", showLoginPage);
        backend = BackendServer.start(0, seed);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall(contentLanguage);
        // Set after freshInstall, which turns it off, so the value stored from an earlier launch
        // agrees with the served config.
        AppPreferences.INSTANCE.setShowLoginPage(showLoginPage);
        com.lorrenia.starmaker.common.AppPreferences stored = com.lorrenia.starmaker.common.AppPreferences.getInstance();
        stored.saveString("ad_mediaurl", adUrl);
        stored.saveInt("ad_mediatype", adType);
        // ad_showtime is stored as 2 for every launch; only the ad's URL and type vary between
        // runs.
        stored.saveInt("ad_showtime", 2);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is SplashActivity, so the test starts the
        // activity a phone would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // peek leaves the start queued, so getNextStartedActivity can still take it on the next
        // line.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void launcherLogsInAnonymouslyAndOpensMain() throws Exception {
        Intent next = launch("en", false);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserHelper.isLoggedIn());
        // The backend's store confirms that the account was created as anonymous, not only that
        // the app thinks it is logged in.
        assertTrue(backend.store().users.get(UserHelper.getUserId()).anonymous);
        assertTrue(backend.served.stream().anyMatch(s -> s.startsWith("GET ") && s.contains("/config?")));
        // Building MainActivity from the returned intent checks that it sets up without throwing.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void noContentLanguageOpensTheLanguagePicker() throws Exception {
        Intent next = launch("", false);
        assertEquals(NuxLanguageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void configAskingForLoginOpensTheLoginPageWithoutAnAnonymousUser() throws Exception {
        Intent next = launch("en", true);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!UserHelper.isLoggedIn());
    }

    @Test
    public void aStoredImageAdCountsDownBeforeMainAndOtherAdMediaDoNotHoldTheSplash() throws Exception {
        adUrl = "https://media.example/ad/1.jpg";
        adType = 1;
        assertEquals(MainActivity.class.getName(), launch("en", false).getComponent().getClassName());
        // By the time MainActivity was started, the countdown view reads "\t0s".
        assertEquals("\t0s", ((TextView) splash.findViewById(R.id.jn)).getText().toString());
        // Stops the first backend before launch starts a new one for the second run.
        tearDown();
        // With type 2 the ad doesn't hold the splash, and MainActivity still follows.
        adType = 2;
        assertEquals(MainActivity.class.getName(), launch("en", false).getComponent().getClassName());
    }
}
