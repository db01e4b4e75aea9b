/*
 * Drives deep links end to end under Robolectric. Each link is fired at SplashActivity as an
 * ACTION_VIEW intent, the main looper is settled, and the shadow application's queue of started
 * intents shows which screen the splash chose and with which extras. Each test gets a fresh local
 * BackendServer and a reset install, and shares only process-wide singletons such as
 * AppPreferences, UserHelper, Router and RxBus. Robolectric records a started activity without
 * creating it, so the helper screens (RouteJumpActivity, JackJumpActivity, RedirectActivity,
 * JumpDownloadStarMakerActivity) are built by hand from the captured intents. The last test calls
 * the module Router path by path and checks each answer and the screen it starts.
 */
package com.lorrenia.starmaker.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.facebook.internal.FacebookInitProvider;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.router.Router;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.JackJumpActivity;
import com.lorrenia.starmaker.activity.JumpDownloadStarMakerActivity;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.ProfileActivity;
import com.lorrenia.starmaker.activity.RedirectActivity;
import com.lorrenia.starmaker.activity.RouteJumpActivity;
import com.lorrenia.starmaker.activity.SettingsActivity;
import com.lorrenia.starmaker.reward.TaskType;
import com.lorrenia.starmaker.reward.event.PurseTaskEvent;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.guide.NuxLanguageActivity;
import com.lorrenia.starmaker.user.login.EmailConfirmActivity;
import com.lorrenia.starmaker.user.login.LoginDialogActivity;
import com.lorrenia.starmaker.user.login.LoginPageActivity;
import com.lorrenia.starmaker.user.model.LoginModel;
import com.lorrenia.starmaker.user.model.LoginResultModel;
import com.lorrenia.starmaker.web.WebPage;
import com.quavarex.deeplink.DeepLinkRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1-J3: deep links through the splash, the route helper screens, and the module router's paths. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {
    /**
     * The application of the current test; its shadow keeps the queue that every startActivity
     * call adds an intent to, which all the helpers below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and stopped in tearDown; its baseUrl is both the app's request root and the
     * host of the web pages the links point at.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // Set before any splash or login runs, so their requests reach this test's server.
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall("en");
        // What the system does for the manifest's provider: the analytics path logs through Facebook's SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp starts its own server.
        backend.stop();
    }

    /** Fires the link at the app as a phone does; gives the screen the splash opens for it. */
    private Intent launch(String link) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above drains intents queued by earlier launches, so the intent returned below
        // is the one this link caused; setPackage keeps the view intent aimed at this app, and
        // setup() takes the splash through create, start and resume.
        Robolectric.buildActivity(com.lorrenia.starmaker.activity.SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName())).setup();
        // The splash may pick its screen after the looper runs, so this waits until some screen
        // has been started; peek leaves that intent in the queue for the get below.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Throws NullPointerException for an intent with no component, such as an implicit store
        // or view intent, so it is only used where a named screen is expected.
        return intent.getComponent().getClassName();
    }

    /** The next screen of that class the app opened; the main screen it reopens when a task root finishes is passed over. */
    private Intent opened(Class<?> screen) {
        // Takes intents off the queue until one matches, dropping the rest, and gives null once
        // the queue is empty. An intent with no component matches any class, so
        // opened(Object.class), whose name matches no screen, returns the first implicit intent.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() == null || screen.getName().equals(screen(i))) return i;
        }
        return null;
    }

    private void logIn() throws Exception {
        // Holds whichever arrives first, the result or the error, so the wait below ends either
        // way; on an error the cast below fails at once.
        AtomicReference<Object> login = new AtomicReference<>();
        UserHelper.INSTANCE.login(new LoginModel("email", "bilal@example.com", "bilal-tenor", null, null, null)).subscribe(login::set, login::set);
        Screens.settleUntil(() -> login.get() != null);
        UserHelper.handleLoginResult((LoginResultModel) login.get(), 4);
    }

    @Test
    public void eachLinkFormOpensItsScreenThroughTheSplash() throws Exception {
        Intent opened = launch("https://m.songapp.example/share?recording_id=5001");
        assertEquals(MainActivity.class.getName(), screen(opened));
        assertEquals("sm://playrecording?recordingId=5001&recording_id=5001", opened.getStringExtra("key_full_url"));
        // The userId query parameter reaches the profile screen as an extra of the same name.
        opened = launch("https://m.songapp.example/v/d/profileinfo?userId=1001");
        assertEquals(ProfileActivity.class.getName(), screen(opened));
        assertEquals("1001", opened.getStringExtra("userId"));
        // The target page travels URL-encoded inside key_url, and the web screen gets it decoded,
        // equal to the backend's feedback page.
        opened = launch("https://m-link.songapp.example/webview?key_url=" + Uri.encode(backend.baseUrl() + "web/feedback.html"));
        assertEquals(WebPage.class.getName(), screen(opened));
        assertEquals(backend.baseUrl() + "web/feedback.html", opened.getStringExtra("key_url"));
        assertEquals(MainActivity.class.getName(), screen(launch("starmaker://home")));
        assertEquals(MainActivity.class.getName(), screen(launch("sm://index/home")));
        assertEquals(LoginPageActivity.class.getName(), screen(launch("sm://login_page")));
        assertEquals(LoginDialogActivity.class.getName(), screen(launch("sm://login_dialog")));
        assertEquals(EmailConfirmActivity.class.getName(), screen(launch("sm://login/confirm/email")));
        assertEquals(RouteJumpActivity.class.getName(), screen(launch("sm://develop")));
        // Links no route takes (a bare "/index", a page of the web host) go to the "get the full
        // app" prompt: the router's in-app prefix is blanked, so every unrouted link counts as one.
        opened = launch("https://m.songapp.example/about");
        assertEquals(JumpDownloadStarMakerActivity.class.getName(), screen(opened));
        // The prompt keeps the whole original link, which the second test later sees it hand on.
        assertEquals("https://m.songapp.example/about", opened.getStringExtra("key_url"));
        assertEquals(JumpDownloadStarMakerActivity.class.getName(), screen(launch("sm://index")));
    }

    @Test
    public void gatedRoutesWaitForLoginAndTheHelperScreensHopOn() throws Exception {
        Intent gate = launch("sm://setting");
        assertEquals(RouteJumpActivity.class.getName(), screen(gate));
        // Building the helper from the captured intent runs its login check. With nobody signed
        // in, it starts the login dialog and nothing else, as the null after it shows.
        ActivityController<RouteJumpActivity> routeJump = Robolectric.buildActivity(RouteJumpActivity.class, gate).setup();
        assertEquals(LoginDialogActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        assertNull(shadowOf(app).getNextStartedActivity());
        logIn();
        // A pause and resume after signing in makes the helper check again; it then opens settings
        // with the original link and finishes.
        routeJump.pause().resume();
        assertEquals("sm://setting", opened(SettingsActivity.class).getStringExtra("key_full_url"));
        assertTrue(routeJump.get().isFinishing());

        // Signed in, the reward push's route passes the gate at once and reports the push opened.
        List<PurseTaskEvent> posted = new ArrayList<>();
        // Subscribed before the push route runs so its PurseTaskEvent is caught, and disposed
        // afterwards so later events stay out of this list.
        Disposable tasks = RxBus.getInstance().toObservable(PurseTaskEvent.class).subscribe(posted::add);
        // Now signed in, the helper passes the reward push route straight on to RedirectActivity,
        // which finishes as soon as it is set up.
        Robolectric.buildActivity(RouteJumpActivity.class, launch("sm://reward_task_push")).setup();
        Intent redirect = opened(RedirectActivity.class);
        assertTrue(Robolectric.buildActivity(RedirectActivity.class, redirect).setup().get().isFinishing());
        tasks.dispose();
        assertEquals(TaskType.PushOpen, posted.get(0).getTask());

        Activity jackJump = Robolectric.buildActivity(JackJumpActivity.class, launch("sm://market/details?id=com.example.karaokeapp")).setup().get();
        Intent store = opened(Object.class);
        assertEquals("market://details?id=com.example.karaokeapp", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(jackJump.isFinishing());

        // The "get the full app" prompt sends to the store page, or hands the link on when the app is there.
        Intent prompt = launch("sm://nosuch");
        // An unknown sm link lands on the prompt. Its dialog texts are read in layout order: the
        // message, then the Cancel and Download buttons.
        Robolectric.buildActivity(JumpDownloadStarMakerActivity.class, prompt).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Get the full app to open this, Cancel, Download]", Screens.texts(dialog.getWindow().getDecorView()).toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the Download click's work run before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sm://market/details/?id=com.example.karaokeapp", opened(JackJumpActivity.class).getStringExtra("key_full_url"));
        PackageInfo fullApp = new PackageInfo();
        fullApp.packageName = "com.example.karaokeapp";
        // Registering a package of that name makes the prompt see the full app as installed.
        shadowOf(app.getPackageManager()).installPackage(fullApp);
        Activity handOn = Robolectric.buildActivity(JumpDownloadStarMakerActivity.class, prompt).setup().get();
        assertEquals("starmaker://nosuch", opened(Object.class).getDataString());
        assertTrue(handOn.isFinishing());
    }

    @Test
    public void routerAnswersEachPathOfTheAppAndUserModules() throws Exception {
        // A launch comes first so the routes below are called in a started app with a screen open.
        launch("sm://home");
        // Marks the content language as still to be chosen, the state that /checkNuxLanguage is
        // called in below.
        AppPreferences.INSTANCE.setNeedContentLanguageSet(true);
        Router router = Router.INSTANCE;
        // Router.open(module, path, args...) returns the route's answer as an Object, checked here
        // against UserHelper's own state.
        assertEquals(true, router.open("user", "/isLogin"));
        assertEquals(UserHelper.getUserId(), router.open("user", "/getUserId"));
        // The setter writes through to AppPreferences, and both getters then read the new code.
        router.open("user", "/setContentLanguageCode", "hi");
        assertEquals("hi", AppPreferences.INSTANCE.getContentLanguageCode());
        assertEquals("hi", router.open("user", "/getContentLanguageCode"));
        assertEquals(AppPreferences.INSTANCE.getSettingContentLanguageShowName(), router.open("user", "/getContentLanguage"));
        // An unknown path or unknown module answers null rather than throwing.
        assertNull(router.open("user", "/noSuchPath"));
        assertNull(router.open("nosuchmodule", "/isLogin"));

        assertTrue(((String) router.open("app", "/getUserAgent")).length() > 0);
        // The header is built for the request passed in; only its OAuth prefix is checked.
        assertTrue(((String) router.open("app", "/getAuthorizationHeader", new Request.Builder().url(backend.baseUrl() + "x").build())).startsWith("OAuth "));
        assertTrue(router.open("app", "/getDeviceLocale") instanceof Locale);
        assertTrue(router.open("app", "/getGAID") instanceof String);
        assertTrue(router.open("app", "/getAppsFlyerUID") instanceof String);
        assertTrue(router.open("app", "/app/isAppInForeground") instanceof Boolean);
        assertTrue(router.open("app", "/isBackground", app) instanceof Boolean);
        // These paths run for their side effect. A Kotlin function with no result gives
        // Unit.INSTANCE, which each assertion expects, with the path as its failure message.
        for (String path : new String[]{"/log/recordLog", "/log/uploadLog", "/log/updateMaxRecordCount", "/postCatchedException",
                "/errorReport", "/recorder/sendEventWithCustomDimensions", "/setAppLanguage"}) {
            // Arguments matched to each path; the last branch covers the paths not named,
            // /log/uploadLog and /setAppLanguage, with the app and English.
            Object[] args = path.equals("/log/recordLog") ? new Object[]{"page", "show", null, null, null}
                    : path.equals("/log/updateMaxRecordCount") ? new Object[]{50}
                    : path.equals("/postCatchedException") ? new Object[]{new IllegalStateException("reported")}
                    : path.equals("/errorReport") ? new Object[]{"500", "msg", null}
                    : path.equals("/recorder/sendEventWithCustomDimensions") ? new Object[]{app, null, "share", 1L, null}
                    : new Object[]{app, Locale.ENGLISH};
            assertEquals(path, kotlin.Unit.INSTANCE, router.open("app", path, args));
        }

        // Routes that start a screen take a Context, and each started intent is taken off the
        // queue right after, so every get reads the one just caused.
        router.open("app", "/jumpToMain", app);
        assertEquals(MainActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        router.open("app", "/openStarMaker", app, "sm://nosuch");
        assertEquals("sm://nosuch", shadowOf(app).getNextStartedActivity().getStringExtra("key_url"));
        router.open("app", "/web/webpage", app, backend.baseUrl() + "web/feedback.html");
        assertEquals(WebPage.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        router.open("app", "/web/webactivity", app, backend.baseUrl() + "web/bridge.html");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPage.class.getName() + " " + backend.baseUrl() + "web/bridge.html", screen(web) + " " + web.getStringExtra("key_url"));
        // The policy and terms routes answer true and start the same prompt screen that unrouted
        // links reach.
        assertEquals(true, router.open("app", "/web/privacypolicy"));
        assertEquals(JumpDownloadStarMakerActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        assertEquals(true, router.open("app", "/web/termsofservice"));
        assertEquals(JumpDownloadStarMakerActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        // A route registered at run time, as a path pattern and a screen class, is reachable
        // through /openRoute. A match starts that screen and answers true; a link no pattern
        // matches answers false.
        router.open("app", "/registerRoute", new DeepLinkRequest("^/about_us", WebPage.class), false);
        assertEquals(true, router.open("app", "/openRoute", app, "sm://about_us?key_url=x", null, null));
        assertEquals(WebPage.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        assertEquals(false, router.open("app", "/openRoute", app, "sm://no_route", null, null));
        // The step name passed in reaches NuxLanguageActivity as next_step.
        router.open("app", "/checkNuxLanguage", app, "main");
        Intent nux = shadowOf(app).getNextStartedActivity();
        assertEquals(NuxLanguageActivity.class.getName(), screen(nux));
        assertEquals("main", nux.getStringExtra("next_step"));
        // Only a non-null answer is checked for the language reset.
        assertTrue(router.open("app", "/setLanguageResetApp", app, Locale.ENGLISH) != null);
        assertNull(router.open("app", "/config/enableApiLogging"));
    }
}
