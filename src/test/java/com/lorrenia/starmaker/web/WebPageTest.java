/*
 * Tests the web screen, opened both from deep links and from the settings screens, on pages served
 * by the test backend. One test checks the title, the colours, the progress bar and back
 * navigation through history. Another calls each bridge method and checks either the javascript:
 * callback or the effect on the app. The third checks which page hosts get an answer. setUp points
 * the app at the backend and turns the developer switch off. launch goes through the splash, open
 * builds the screen and checks the first load, and call invokes the bridge and runs posted work
 * before reading the last loaded url.
 */
package com.lorrenia.starmaker.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.SettingsActivity;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.activity.SubSettingActivity;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import java.lang.reflect.Method;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * I1 and I2: the in-app web page on the backend stand-in's static pages, and its JS bridge. The
 * WebView here runs no script, so the tests call the bridge object as the page's script does and
 * read the javascript: callback the app loads; the engine's progress and title reports are made
 * through the page's chrome client.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Page addresses are built from baseUrl after start, so they follow the running server.
        backend = BackendServer.start(0);
        // The app's requests and page links are pointed at this backend.
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall("en");
        // Each test starts with the switch off; the tests that need it on turn it on themselves.
        AppPreferences.INSTANCE.setWebJsEnable(false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Fires the link at the app as a phone does and follows the splash to the screen it opens. */
    private Intent launch(String link) throws Exception {
        // Setting the package keeps the view intent inside this app, as a link tapped on a phone
        // would arrive.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName())).setup();
        // peekNextStartedActivity leaves the queue intact, so getNextStartedActivity below still
        // returns the screen that the splash opened.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates and starts the web screen (its fragment loads the page), checks the load, then resumes it. */
    private ActivityController<WebPage> open(Intent intent, String page) {
        assertEquals(WebPage.class.getName(), intent.getComponent().getClassName());
        // The screen is only created and started here, because the fragment's page load is checked
        // before resume.
        ActivityController<WebPage> web = Robolectric.buildActivity(WebPage.class, intent).create().start();
        assertEquals(page, shadowOf(webView(web.get())).getLastLoadedUrl());
        return web.resume().visible();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.vz);
    }

    /** Calls window.stJsHandler.execute(method, json, id) as the page's script would; gives the url the app loaded after it. */
    private static String call(WebView view, String method, String json) throws Exception {
        // The default id is the method name plus "-1", for example "getAuth-1", which matches the
        // ids the tests expect in callbacks.
        return call(view, method, json, method + "-1");
    }

    private static String call(WebView view, String method, String json, String id) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("stJsHandler");
        // The test holds the bridge only as an Object, so execute is found by reflection;
        // setAccessible lets the call through even if the bridge's class is not public.
        Method execute = bridge.getClass().getMethod("execute", String.class, String.class, String.class);
        execute.setAccessible(true);
        execute.invoke(bridge, method, json, id);
        // The answer is loaded through posted work, so the main looper is idled before the url is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // If the bridge does not answer, this returns the url that was loaded before the call,
        // which the host test relies on.
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The script that answers the page: the id and the result as script string literals. */
    private static String callback(String id, boolean ok, String result) {
        // JSONObject.quote wraps each value in double quotes and escapes any quotes inside.
        // callback("a", true, "x") gives javascript:window.stBridge.callback("a", true, "x").
        return "javascript:window.stBridge.callback(" + JSONObject.quote(id) + ", " + ok + ", " + JSONObject.quote(result) + ")";
    }

    /** The same script up to where a result's text starts to vary. */
    private static String callbackStart(String id, String resultStart) {
        String whole = callback(id, true, resultStart);
        // The last two characters are the closing quote of the result and the ")". Dropping them
        // leaves a prefix that ends just where the result's varying text goes on.
        return whole.substring(0, whole.length() - 2);
    }

    @Test
    public void helpRowAndWebviewLinkShowBackendPagesWithTitleColoursProgressAndHistory() throws Exception {
        // The started screen is not used; only the splash run matters here.
        launch("sm://home");
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.o2).performClick();
        Activity about = Robolectric.buildActivity(SubSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.o7).performClick();
        // The title and showNavigation query parameters are what the screen reads for its toolbar.
        String feedback = backend.baseUrl() + "web/feedback.html?title=Feedback&showNavigation=true";
        WebPage page = open(shadowOf(app).getNextStartedActivity(), feedback).get();
        Toolbar toolbar = page.findViewById(R.id.rt);
        assertEquals("Feedback", toolbar.getTitle());

        // "%23" encodes "#", so the colours reach the screen as #336699 and #ffeeaa.
        String bridge = backend.baseUrl() + "web/bridge.html?title=Bridge&navigationColor=%23336699&navigationTextColor=%23ffeeaa&showNavigation=false";
        // Uri.encode keeps the page's own query string inside the key_url parameter.
        ActivityController<WebPage> web = open(launch("sm://webview?key_url=" + Uri.encode(bridge)), bridge);
        toolbar = web.get().findViewById(R.id.rt);
        assertEquals("Bridge", toolbar.getTitle());
        // #336699 is parsed with full alpha, giving 0xff336699.
        assertEquals(0xff336699, ((ColorDrawable) web.get().findViewById(R.id.lk).getBackground()).getColor());
        assertEquals(View.GONE, web.get().findViewById(R.id.lk).getVisibility());

        WebView view = webView(web.get());
        ShadowWebView shadow = shadowOf(view);
        ProgressBar progress = web.get().findViewById(R.id.mm);
        // The chrome client's reports are made by hand: 40 shows the bar with that value, and 100
        // hides it.
        shadow.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // A title reported by the page replaces the one given in the query.
        shadow.getWebChromeClient().onReceivedTitle(view, "Bridge page");
        assertEquals("Bridge page", toolbar.getTitle());

        // Back steps through the page history, then closes the screen.
        shadow.pushEntryToHistory(bridge);
        // Two history entries allow exactly one step back.
        shadow.pushEntryToHistory(backend.baseUrl() + "web/feedback.html");
        // The first back is consumed and calls goBack once, and the screen stays open.
        assertTrue(web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.get().isFinishing());
        // After that step there is no history left, so the key is not consumed and the screen
        // finishes.
        assertFalse(web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void bridgeMethodsDoWhatTheyNameAndCallThePageBack() throws Exception {
        String bridge = backend.baseUrl() + "web/bridge.html";
        WebPage page = open(launch("sm://webview?key_url=" + Uri.encode(bridge)), bridge).get();
        WebView view = webView(page);
        // The switch is turned on after opening, because this page is on the backend host, which
        // the host test shows gets no answer with the switch off.
        AppPreferences.INSTANCE.setWebJsEnable(true);

        // getAuth answers with the current user id and the stored token and secret.
        assertEquals(callback("getAuth-1", true, String.format("{\"uid\": \"%s\", \"oauth_token\": \"%s\", \"oauth_secret\": \"%s\"}",
                UserHelper.getUserId(), UserPrefs.INSTANCE.getOauthToken(), UserPrefs.INSTANCE.getOauthSecret())), call(view, "getAuth", "{}"));
        call(view, "setTitle", "{\"title\": \"Bridge page\"}");
        assertEquals("Bridge page", ((Toolbar) page.findViewById(R.id.rt)).getTitle());
        call(view, "setNavigationTextColor", "{\"color\": \"#ffeeaa\"}");
        Toolbar toolbar = page.findViewById(R.id.rt);
        // Every TextView child of the toolbar takes the new colour; other children are skipped.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) assertEquals(0xffffeeaa, ((TextView) toolbar.getChildAt(i)).getCurrentTextColor());
        }

        // The deep link is answered with "success" and is also started as a view intent for that
        // link.
        assertEquals(callback("openAppWithDeepLink-1", true, "success"),
                call(view, "openAppWithDeepLink", "{\"deep_link\": \"sm://setting\"}"));
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("sm://setting", deepLink.getDataString());

        call(view, "setNavigationColor", "{\"color\": \"#102030\"}");
        assertEquals(0xff102030, ((ColorDrawable) page.findViewById(R.id.lk).getBackground()).getColor());
        call(view, "showNavigation", "{\"show\": false}");
        assertEquals(View.GONE, page.findViewById(R.id.lk).getVisibility());
        call(view, "showLoadingDialog", "{\"show\": true}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.kk).getVisibility());
        call(view, "toast", "{\"message\": \"Saved\"}");
        assertEquals("[Saved]", Screens.texts(ShadowToast.getLatestToast().getView()).toString());
        // Only the start of the answer is compared, because the language value itself varies.
        assertTrue(call(view, "getContentLanguage", "{}").startsWith(callbackStart("getContentLanguage-1", "{\"X-Content-Languages\": ")));
        // Both answers hold an empty list as a string.
        assertEquals(callback("getInstalledBlackApps-1", true, "{\"soft_black\": \"[]\"}"), call(view, "getInstalledBlackApps", "{}"));
        assertEquals(callback("getInstalledWhiteApps-1", true, "{\"soft_white\": \"[]\"}"), call(view, "getInstalledWhiteApps", "{}"));
        // An id with a quote in it comes back whole, as one string.
        assertEquals(callback("Ravi's list", true, "{\"soft_white\": \"[]\"}"), call(view, "getInstalledWhiteApps", "{}", "Ravi's list"));
        // The support method starts a SENDTO intent for the support mail address.
        call(view, "appsupport", "{}");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:appsupport@songapp.example", mail.getDataString());
        // A WhatsApp share targets that package and sends the title and the link on two lines.
        call(view, "vip_share", "{\"typeName\": \"WhatsApp\", \"title\": \"Listen\", \"link\": \"" + bridge + "\"}");
        Intent whatsApp = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("Listen\n" + bridge, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        call(view, "share", "{\"title\": \"Listen\", \"link\": \"" + bridge + "\"}");
        // Plain share opens a dialog listing its four choices.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[More, Copy Link, Facebook, Cancel]", Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        ShadowDialog.getLatestDialog().dismiss();

        // A file input opens the chooser the page asks for, and the picked file goes back to it.
        Uri[][] picked = new Uri[1][];
        // Single-element arrays let the lambda record its result, because it can capture only
        // effectively final locals.
        int[] answers = {0};
        ValueCallback<Uri[]> input = uris -> { picked[0] = uris; answers[0]++; };
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Returning true means the page's chooser request was taken on by the app.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, input, new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() { return pick; }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        }));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The chooser started for a result is exactly the intent that the params created.
        assertEquals(pick, chooser);
        // An OK result carrying data hands that one uri back to the page's callback.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0][0]);
        // A later result, here a cancelled one, leaves the answered input alone.
        page.getSupportFragmentManager().getFragments().get(0).onActivityResult(2, Activity.RESULT_CANCELED, null);
        // The callback is answered only once, so the later cancelled result does not reach it
        // again.
        assertEquals(1, answers[0]);

        call(view, "close", "{}");
        // close finishes the screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeAnswersOnlyOnTheAppHostUnlessTheDeveloperSwitchIsOn() throws Exception {
        String bridge = backend.baseUrl() + "web/bridge.html";
        WebView view = webView(open(launch("sm://webview?key_url=" + Uri.encode(bridge)), bridge).get());
        // Three pages: the backend page, a host that only starts with the allowed name, and the
        // allowed host itself.
        String[] pages = {bridge, "https://m.webapp.example.evil.example/v/task", "https://m.webapp.example/v/task"};
        for (String page : pages) {
            // Pushing the page makes it the newest history entry, which is the page the bridge
            // sees when the call comes in.
            shadowOf(view).pushEntryToHistory(page);
            String before = shadowOf(view).getLastLoadedUrl();
            String after = call(view, "getMCC", "{}");
            // The identity comparison works because page is the array element itself. Only the
            // third page changes the loaded url, that is, gets an answer.
            assertEquals(page, page != pages[2], after.equals(before));
        }
        AppPreferences.INSTANCE.setWebJsEnable(true);
        shadowOf(view).pushEntryToHistory(bridge);
        // With the switch on, the backend page is answered too.
        assertTrue(call(view, "getMCC", "{}").startsWith(callbackStart("getMCC-1", "{\"mcc\": ")));
    }
}
