/*
 * Drives the app's settings, developer, about, help and clear-cache screens under Robolectric
 * against a local BackendServer, checking the texts each screen shows, the intents its taps start
 * and what the backend stores. Each test begins with openLink, which signs in, sends a link
 * through RouteJumpActivity and opens the screen the router started. tap then clicks a view and
 * hands back the next activity the application started, which Account.open turns into a live
 * screen. The backend field and the process-wide AppPreferences.INSTANCE carry state across a
 * test, so tearDown stops the server and writes back each preference a test may change.
 */
package com.lorrenia.starmaker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.network.ApiClientFactory;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.AboutActivity;
import com.lorrenia.starmaker.activity.JumpDownloadStarMakerActivity;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.RouteJumpActivity;
import com.lorrenia.starmaker.activity.SettingsActivity;
import com.lorrenia.starmaker.activity.SubSettingActivity;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.config.ContentConfig;
import com.lorrenia.starmaker.like2.ConfigManager;
import com.lorrenia.starmaker.player.PlayerHolder;
import com.lorrenia.starmaker.profile.Profiles;
import com.lorrenia.starmaker.profile.edit.activity.EditProfileActivity;
import com.lorrenia.starmaker.setting.language.SelectLanguageAct;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.web.WebPage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E1-E6: the settings screens, reached through the app's login-gated /setting and /develop links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set by openLink; it stays null in a test that fails before opening a link, which is why
     * tearDown checks it before stopping.
     */
    private BackendServer backend;
    /**
     * The Robolectric application; its shadow records each activity started from any screen, and
     * tap and the tests read intents from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The settings these tests change outlive the test (prefs are held for the process): put them back. */
    @After
    public void tearDown() {
        if (backend != null) backend.stop();
        // Empty strings and false are written back for each preference these tests set: the
        // language and country picks, the language display name, the developer switches and the
        // event test address.
        AppPreferences prefs = AppPreferences.INSTANCE;
        prefs.setSelectLanguageCode("");
        prefs.setSelectCountryCode("");
        prefs.setSettingLanguageShowName("");
        prefs.setBuglyDebug(false);
        prefs.setWebJsEnable(false);
        prefs.setEventTrackDebug(false);
        prefs.setEventTestTrackUrl("");
    }

    /** Asha signed in; the link goes through the app's gate to the screen it names. */
    private <T extends Activity> T openLink(String link, Class<T> screen) throws Exception {
        // signIn returns the server it started; keeping it in the field lets tearDown stop it and
        // lets tests read its served requests and store.
        backend = Profiles.signIn("asha@example.com", "asha-sings", null);
        // setup runs the routing activity through its lifecycle; the screen it opens is only
        // started, so the started intent for that class is opened as a real activity next.
        Robolectric.buildActivity(RouteJumpActivity.class, Account.launch(link)).setup();
        return Account.open(screen, Account.started(screen));
    }

    private Intent tap(Activity activity, int id) {
        // performClick runs the listener synchronously, so any startActivity it calls is already
        // recorded; getNextStartedActivity removes that intent, so each tap sees only its own and
        // gets null when nothing was started.
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts of a screen. */
    private static List<String> texts(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void settingsRowsOpenTheirPagesAndSubSettingsHostTheirFragmentByType() throws Exception {
        // The texts run top to bottom and include the cache row's 0MB, as no play cache file
        // exists in this test.
        SettingsActivity settings = openLink("sm://setting", SettingsActivity.class);
        assertEquals("[Settings, Edit profile, Language, Help & Feedback, About, Clear cache, 0MB, Log out]", texts(settings).toString());
        assertEquals(View.GONE, settings.findViewById(R.id.o4).getVisibility());
        assertEquals(EditProfileActivity.class.getName(), tap(settings, R.id.o5).getComponent().getClassName());
        // The section type travels in the intent; the opened page's title view shows the section
        // name and its container holds the fragment for that type.
        SubSettingActivity language = Account.open(SubSettingActivity.class, tap(settings, R.id.o3));
        assertEquals("Language", ((TextView) language.findViewById(R.id.rq)).getText().toString());
        assertTrue(language.getSupportFragmentManager().findFragmentById(R.id.qo) instanceof LanguageSettingFragment);
        SubSettingActivity help = Account.open(SubSettingActivity.class, tap(settings, R.id.o2));
        assertEquals("Help & Feedback", ((TextView) help.findViewById(R.id.rq)).getText().toString());
        // The help row is hosted by SettingsAboutFragment, so changing the type-to-fragment
        // mapping fails here.
        assertTrue(help.getSupportFragmentManager().findFragmentById(R.id.qo) instanceof SettingsAboutFragment);
        assertEquals(AboutActivity.class.getName(), tap(settings, R.id.ny).getComponent().getClassName());
        assertEquals(ClearCacheActivity.class.getName(), tap(settings, R.id.o0).getComponent().getClassName());
        // Log out starts no activity; it shows a dialog fragment, found by its tag once queued
        // work has run.
        settings.findViewById(R.id.c4).performClick();
        // A condition that never holds is used only to let pending work, here the fragment commit,
        // run before the lookup.
        Screens.settleUntil(() -> false);
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment") instanceof LogoutDialogFragment);
        // A type with no fragment (privacy) closes the page at once.
        SubSettingActivity.start(settings, SubSettingActivity.TYPE_PRIVACY);
        // isFinishing is read right after the page is opened, so the page must finish while it is
        // being created.
        assertTrue(Account.open(SubSettingActivity.class, shadowOf(app).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void anAppLanguageRestartsTheAppInItAndSavesTheLanguagesOnTheServer() throws Exception {
        SettingsActivity settings = openLink("sm://setting", SettingsActivity.class);
        SubSettingActivity section = Account.open(SubSettingActivity.class, tap(settings, R.id.o3));
        // Before any pick the app-language row reads Follow system.
        assertEquals("Follow system", ((TextView) section.findViewById(R.id.pm)).getText().toString());
        SelectLanguageAct picker = Account.open(SelectLanguageAct.class, tap(section, R.id.k6));
        Screens.settleUntil(() -> false);
        // Dropping the requests made while opening the screens leaves only those caused by the
        // pick for the match below.
        backend.served.clear();
        // User 1001 is the signed-in account; its stored language list starts empty.
        assertEquals(List.of(), backend.store().users.get("1001").languages);
        // Picking a language restarts the app at once: MainActivity in a new, cleared task, with
        // the configuration locale already switched.
        assertTrue(Profiles.tapText(picker.findViewById(R.id.ak), "हिन्दी"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the restart intent fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("hi", app.getResources().getConfiguration().locale.getLanguage());
        // The save runs in the background; the wait looks for a served line with the path followed
        // by a space, then the stricter match requires POST and status 200.
        Screens.settleUntil(() -> backend.served.stream().anyMatch(s -> s.contains("/app/set ")));
        assertTrue(backend.served.toString(), backend.served.stream().anyMatch(s -> s.matches("POST .*/app/set 200")));
        assertEquals(List.of("en"), backend.store().users.get("1001").languages);
        // The section now shows the picked language on the app-language row.
        SubSettingActivity again = Account.open(SubSettingActivity.class, tap(settings, R.id.o3));
        assertEquals("हिन्दी", ((TextView) again.findViewById(R.id.pm)).getText().toString());

        // The system locale changes: the registered receiver puts the app's own language back.
        DeviceUtils3.setLocale(Locale.US, app);
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void clearCacheShowsThePlayCacheSizeItIsGivenAndClearsIt() throws Exception {
        // The cache directory comes from the player singleton, so the file written under it is
        // what the settings screen measures.
        File media = PlayerHolder.getInstance().getCacheFile();
        media.mkdirs();
        // 3 * 1024 * 1024 = 3,145,728 bytes, shown with two decimals as 3.00MB, while an empty
        // cache shows 0MB.
        Files.write(new File(media, "5001.part").toPath(), new byte[3 * 1024 * 1024]);
        SettingsActivity settings = openLink("sm://setting", SettingsActivity.class);
        assertEquals("3.00MB", ((TextView) settings.findViewById(R.id.u3)).getText().toString());
        Intent intent = tap(settings, R.id.o0);
        // The size travels in bytes as the play_cache extra; the -1 default makes a missing extra
        // fail the assertion.
        assertEquals(3 * 1024 * 1024L, intent.getLongExtra("play_cache", -1));
        ClearCacheActivity clear = Account.open(ClearCacheActivity.class, intent);
        assertEquals("3.00MB", ((TextView) clear.findViewById(R.id.ti)).getText().toString());
        // Cancel keeps the cache; Clear empties it and both screens show 0.
        clear.findViewById(R.id.nw).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel is the dialog's negative button; idling the looper runs anything it posted before
        // the directory is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(media.exists());
        clear.findViewById(R.id.nw).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing finishes asynchronously and ends in a toast, so the wait keys on the toast
        // text.
        Screens.settleUntil(() -> "Cache cleared".equals(Account.toast()));
        assertEquals("Cache cleared", Account.toast());
        // The cache directory itself is removed, not only emptied.
        assertFalse(media.exists());
        assertEquals("0MB", ((TextView) clear.findViewById(R.id.ti)).getText().toString());
        // The settings screen underneath, still alive, also shows 0MB on its cache row.
        assertEquals("0MB", ((TextView) settings.findViewById(R.id.u3)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndEachRowOpensItsOwnPage() throws Exception {
        SettingsActivity settings = openLink("sm://setting", SettingsActivity.class);
        AboutActivity about = Account.open(AboutActivity.class, tap(settings, R.id.ny));
        assertEquals("[About, Version 7.5.6, About us, Contact us, Policy, Privacy Policy, Terms of Service]", texts(about).toString());
        List<String> pages = new ArrayList<>();
        // The five rows in screen order: about us, contact us, policy, privacy policy and terms.
        for (int id : new int[]{R.id.nm, R.id.nq, R.id.lyt_policy, R.id.oa, R.id.oc}) {
            // UrlRouter's in-app check (its prefix blanked) hands each page's address to the "open in the full app" page.
            Intent page = tap(about, id);
            assertEquals(JumpDownloadStarMakerActivity.class.getName(), page.getComponent().getClassName());
            // key_url carries the whole address the row built, query included.
            pages.add(page.getStringExtra("key_url"));
        }
        // The first three addresses add showBar, showNavigation and new; the last two carry a
        // URL-encoded title and end in a trailing '&', so these exact strings pin how each kind of
        // link is built.
        assertEquals(List.of("https://m.songapp.example/v/partner-about?showBar=1&showNavigation=true&new=true",
                "https://m.songapp.example/v/partner-contact?showBar=1&showNavigation=true&new=true",
                "https://m.songapp.example/v/partner-policy?showBar=1&showNavigation=true&new=true",
                "https://m.songapp.example/webview/v17/privacy/index.html?title=Privacy%20Policy&showNavigation=true&",
                "https://m.songapp.example/webview/v17/terms/index.html?title=Terms%20of%20Service&showNavigation=true&"), pages);
    }

    @Test
    public void helpOpensTheFaqPageAndFeedbackWritesAMailWithTheUserAndDevice() throws Exception {
        SettingsActivity settings = openLink("sm://setting", SettingsActivity.class);
        SubSettingActivity help = Account.open(SubSettingActivity.class, tap(settings, R.id.o2));
        assertEquals(View.GONE, help.findViewById(R.id.nz).getVisibility());
        Intent faq = tap(help, R.id.o6);
        // FAQ uses the same title and navigation query, ending in '&'.
        assertEquals("https://m.songapp.example/faq/?title=FAQ&showNavigation=true&", faq.getStringExtra("key_url"));
        // Feedback opens the page the content config names; with none, a mail to the flavor's address.
        Intent page = tap(help, R.id.o7);
        assertEquals(WebPage.class.getName(), page.getComponent().getClassName());
        // While the content config names a feedback page, the row opens WebPage at the backend's
        // web/feedback.html, whose query has no trailing '&'.
        assertEquals(backend.baseUrl() + "web/feedback.html?title=Feedback&showNavigation=true", page.getStringExtra("key_url"));
        // Fetching a new ContentConfig replaces the config with one that, per the assertions
        // below, names no feedback page, so the next tap falls back to a mail.
        ConfigManager.INSTANCE.fetchConfig(new ContentConfig());
        Intent mail = tap(help, R.id.o7);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:appsupport@songapp.example", mail.getDataString());
        // The subject joins Feedback, the platform, version 7.5.6 and the app's locale tag with
        // underscores.
        assertEquals("Feedback_Android_7.5.6_" + AppUtils.getLocaleTag(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the user id line of the body is checked; the message argument prints the whole body
        // on failure.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("User ID: 1001"));
    }

    private boolean uploaded(String page) {
        // Holding the store's monitor keeps this scan from running while another thread that also
        // locks the store changes its events list.
        synchronized (backend.store()) {
            // Events without a page field are skipped before getAsString, which would otherwise be
            // called on a missing member.
            return backend.store().events.stream().anyMatch(e -> e.has("page") && page.equals(e.get("page").getAsString()));
        }
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText in the tree or null; on a view that
        // is not a ViewGroup the loop ends at once.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The developer screen's row with this title. */
    private static SettingItemView row(View view, String title) {
        // Depth first, first match; contentEquals compares the title with the CharSequence the
        // view holds without converting it to a String.
        if (view instanceof SettingItemView && title.contentEquals(((SettingItemView) view).getTitle().getText())) return (SettingItemView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SettingItemView row = row(((ViewGroup) view).getChildAt(i), title);
            if (row != null) return row;
        }
        return null;
    }

    @Test
    public void developSwitchesAndTestServersChangeWhatTheAppReads() throws Exception {
        DevelopActivity develop = openLink("sm://develop", DevelopActivity.class);
        View root = develop.getWindow().getDecorView();
        // The rows show the signed-in user id and the API base URL the app uses now, which is the
        // test backend's.
        assertEquals("1001", row(root, "UserID").getContent().getText().toString());
        assertEquals(backend.baseUrl(), row(root, "API服务器").getContent().getText().toString());
        // Clicking a row's checkbox writes its preference at once, so the values can be read
        // without a save step.
        row(root, "Bugly Debug").getCheckbox().performClick();
        row(root, "web js enable").getCheckbox().performClick();
        assertTrue(AppPreferences.INSTANCE.getBuglyDebug());
        assertTrue(AppPreferences.INSTANCE.getWebJsEnable());

        // The event test server: switched on and given this backend's address, event uploads go there.
        SettingItemView events = row(root, "测试打点服务器");
        // The checkbox turns the event test server on; tapping the row's title opens the dialog
        // that takes its address.
        events.getCheckbox().performClick();
        events.getTitle().performClick();
        AlertDialog address = (AlertDialog) ShadowDialog.getLatestDialog();
        // The address is host and port, with no scheme, pointing at this backend.
        editText(address.getWindow().getDecorView()).setText("127.0.0.1:" + backend.port());
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's confirm handling before the event is tracked.
        shadowOf(Looper.getMainLooper()).idle();
        Analytics.trackShow("e6_develop", "card", null, null);
        // Up to three rounds of a power-connected broadcast followed by a wait, stopping as soon
        // as an event with page e6_develop is in the backend's store.
        for (int i = 0; i < 3 && !uploaded("e6_develop"); i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            Screens.settleUntil(() -> uploaded("e6_develop"));
        }
        assertTrue(uploaded("e6_develop"));

        // The API server page takes only a base URL ending in "/", which the API clients then read.
        row(root, "API服务器").performClick();
        // Tapping the API server row starts TestActivity1, opened here from the intent it started.
        TestActivity1 server = Account.open(TestActivity1.class, shadowOf(app).getNextStartedActivity());
        EditText input = editText(server.getWindow().getDecorView());
        String other = "http://localhost:" + backend.port() + "/";
        input.setText(other + "api");
        Profiles.tapText(server.getWindow().getDecorView(), "确定");
        // A value without a trailing '/' is refused: the field's error names the value and the
        // page stays open.
        assertEquals("baseUrl must end in /: " + other + "api", input.getError().toString());
        assertFalse(server.isFinishing());
        input.setText(other);
        Profiles.tapText(server.getWindow().getDecorView(), "确定");
        // A valid value closes the page, and ApiClientFactory then returns it as the base URL.
        assertTrue(server.isFinishing());
        assertEquals(other, ApiClientFactory.getBaseUrl());
    }
}
