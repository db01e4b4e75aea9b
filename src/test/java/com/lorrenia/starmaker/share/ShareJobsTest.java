/*
 * Drives the share sheet on the first home-feed card under Robolectric with native graphics,
 * checking the channels it offers, the intent each channel starts, the share reports the backend
 * stores and the sheet events logged locally, plus the background fetch of the share APK. setUp
 * starts a BackendServer on a free port, points the app at it and resets install state, the kept
 * APK path, the log database and ApkInstaller's static checked flag. Each test reaches a card with
 * openHomeCard, opens the sheet with sheet, chooses a channel with pick and reads the started
 * intent with sent. main holds the MainActivity controller so a test can drive its lifecycle after
 * the card is found.
 */
package com.lorrenia.starmaker.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.horadrim.android.ftl.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.database.LogDatabase;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.LogEvent;
import com.lorrenia.starmaker.LogsDao;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.share.a.ApkInstaller;
import com.lorrenia.starmaker.share.b.ShareParams;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.event.SessionHelper;
import com.lorrenia.starmaker.user.model.LoginModel;
import com.lorrenia.starmaker.user.model.LoginResultModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** H1-H3: the share sheet on a home card, each channel's intent, the share reports and the share-APK prefetch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    /**
     * The text each card share carries: a caption line and the share link for recording 5001,
     * joined by a newline.
     */
    private static final String TEXT = "First try at this one\nhttps://m.songapp.example/share?sm_id=5001";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Set by openHomeCard; the APK test moves it through pause, stop, start and resume to start
     * the prefetch.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then carries the port it got.
        backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall("en");
        // The kept APK path is blanked so no APK from an earlier test is attached to a share.
        AppPreferences.INSTANCE.setShareApkFilePath("");
        LogDatabase.INSTANCE.getLogsDao().deleteAll();
        // checked is static, so it outlives a single test in the same process; clearing it through
        // reflection makes ApkInstaller check again.
        Field checked = ApkInstaller.class.getDeclaredField("checked");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
        // What the system does for the manifest's entries: it grants the INTERNET permission,
        // starts Facebook's init provider and binds FileDownloader's service when the app asks.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The launcher intent through the splash (anonymous login) to the home feed; returns its first card. */
    private View openHomeCard() throws Exception {
        // The launch intent goes to SplashActivity, which logs in anonymously and starts
        // MainActivity; the wait ends once any activity has been started.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        View[] card = new View[1];
        // The one-element array lets the lambda keep the card it found; the wait repeats until the
        // feed list is shown with a child.
        Screens.settleUntil(() -> (card[0] = firstCard(main.get().getWindow().getDecorView())) != null);
        // Requests made while the feed loaded are dropped so a test sees only those its taps
        // cause.
        backend.served.clear();
        return card[0];
    }

    private static View firstCard(View v) {
        // The feed list is the view with id n1 that is shown and has children, and the card is its
        // first child; a list that is hidden or empty is searched like any other group, and null
        // comes back when nothing matches.
        if (v.getId() == R.id.n1 && v.isShown() && ((ViewGroup) v).getChildCount() > 0) return ((ViewGroup) v).getChildAt(0);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View card = firstCard(((ViewGroup) v).getChildAt(i));
            if (card != null) return card;
        }
        return null;
    }

    /** Taps the card's share button; gives the sheet's texts. */
    private static List<String> sheet(View card) throws Exception {
        card.findViewById(R.id.l8).performClick();
        // Requiring the latest dialog to be showing keeps an already dismissed sheet from ending
        // the wait.
        Screens.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void pick(String channel) {
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.h1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid cell has a label and a clickable icon; every cell whose label equals the
            // channel is clicked, and an unknown channel clicks nothing.
            if (channel.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.ij)).getText())) grid.getChildAt(i).findViewById(R.id.ii).performClick();
        }
    }

    private Intent sent() throws Exception {
        // peek leaves the intent queued so the wait does not consume it; getNextStartedActivity
        // then removes it.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void installWhatsApp() {
        // Registering a package with this name is what the sheet needs before it lists WhatsApp.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
    }

    @Test
    public void cardSheetOffersWhatsAppOnlyWhenInstalledCopiesTheLinkAndReportsTheShare() throws Exception {
        View card = openHomeCard();
        // Without WhatsApp installed the sheet lists More, Copy Link and Facebook, then the Cancel
        // button.
        assertEquals("[More, Copy Link, Facebook, Cancel]", sheet(card).toString());
        // Closing this first sheet without a channel is logged below as a hide with share false.
        ShadowDialog.getLatestDialog().findViewById(R.id.sb).performClick();
        installWhatsApp();
        assertEquals("[More, Copy Link, Facebook, WhatsApp, Cancel]", sheet(card).toString());
        pick("Copy Link");
        // Copying closes the sheet and puts TEXT, caption and link together, on the clipboard.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[Link copied]", Screens.texts(ShadowToast.getLatestToast().getView()).toString());

        // The card's share count becomes 4 once the report comes back, so this wait covers the
        // request.
        Screens.settleUntil(() -> "4".contentEquals(((TextView) firstCard(main.get().getWindow().getDecorView()).findViewById(R.id.v5)).getText()));
        // Copy Link is reported as channel 11 for recording 5001, and it is the only request
        // served after the feed loaded.
        assertEquals("[GET /api/v17/android/ftp/en-US/phone/mdpi/share/5001/to-channel?channel=11 200]", backend.served.toString());
        // The backend stores one share for the current user and raises the recording's count to 4.
        assertEquals("[{\"user_id\":\"" + UserHelper.getUserId() + "\",\"sm_id\":\"5001\",\"channel\":11}]", backend.store().shares.toString());
        assertEquals(4, backend.store().recordings.get(0).shares);
        // The sheet's show and hide events, the hide saying whether a channel was picked.
        List<String> logged = new ArrayList<>();
        // Sheet events are read from the local log database, picked out by a LIKE on the JSON page
        // field.
        for (LogEvent row : LogDatabase.INSTANCE.getLogsDao().queryBuilder().where(LogsDao.Properties.data.like("%\"page\":\"sharepage\"%")).list()) {
            JsonObject event = new JsonParser().parse(row.data).getAsJsonObject();
            // Each entry is the event type followed by its params object, or by nothing when it
            // has none.
            logged.add(event.get("type").getAsString() + (event.has("params") ? event.get("params") : ""));
        }
        assertEquals("[show, hide{\"share\":false}, show, hide{\"share\":true}]", logged.toString());
        assertEquals("4", ((TextView) firstCard(main.get().getWindow().getDecorView()).findViewById(R.id.v5)).getText().toString());
    }

    @Test
    public void eachChannelSendsItsIntentAndAFacebookPostEarnsTheShareReward() throws Exception {
        installWhatsApp();
        // Signed in (share rewards are for users, not anonymous visitors), as the login page does it.
        AtomicReference<Object> login = new AtomicReference<>();
        UserHelper.INSTANCE.login(new LoginModel("email", "bilal@example.com", "bilal-tenor", null, null, null)).subscribe(login::set, login::set);
        Screens.settleUntil(() -> login.get() != null);
        // The reference gets either the result or the error; the cast fails the test if an error
        // arrived, and handleLoginResult applies the result with 4 as its second argument.
        UserHelper.handleLoginResult((LoginResultModel) login.get(), 4);
        View card = openHomeCard();

        // WhatsApp with the card's picture, squared and watermarked under cache/share.
        sheet(card);
        pick("WhatsApp");
        Intent sent = sent();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals(TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The picture goes out as a FileProvider content URI for cache/share/share.jpg.
        assertEquals("content://com.horadrim.android.ftl.fileprovider/share/share.jpg", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        BufferedImage image = ImageIO.read(new File(app.getCacheDir(), "share/share.jpg"));
        // ImageIO reads the saved file directly; a 240 by 240 size shows the picture was squared.
        assertEquals(240, image.getWidth());
        assertEquals(240, image.getHeight());

        // With the share APK kept (H3), the picture and the APK go together.
        File apk = new File(app.getCacheDir(), "share/Install_to_Earn_real_money.apk");
        // Two bytes are enough here, as this step checks only the intent's URIs.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        AppPreferences.INSTANCE.setShareApkFilePath(apk.getPath());
        sheet(card);
        pick("WhatsApp");
        sent = sent();
        // With a kept APK path, WhatsApp gets SEND_MULTIPLE with the picture first and the APK
        // second.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("[content://com.horadrim.android.ftl.fileprovider/share/share.jpg, content://com.horadrim.android.ftl.fileprovider/share/Install_to_Earn_real_money.apk]",
                String.valueOf(sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));

        // Text only, as the web bridge's WhatsApp share without a picture.
        ShareHelper.INSTANCE.shareToTarget(1, new ShareParams("Listen", "https://m.songapp.example/share?sm_id=5002", "", "", null, "", null, false));
        sent = sent();
        assertEquals("text/plain", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Listen\nhttps://m.songapp.example/share?sm_id=5002", sent.getStringExtra(Intent.EXTRA_TEXT));

        sheet(card);
        pick("More");
        sent = sent();
        // More wraps the share in a system chooser titled Share to; the inner intent carries TEXT.
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals("Share to", sent.getStringExtra(Intent.EXTRA_TITLE));
        Intent more = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TEXT, more.getStringExtra(Intent.EXTRA_TEXT));

        // Facebook: the SDK's share dialog (its web dialog, no Facebook app here); a posted result rewards the share.
        sheet(card);
        pick("Facebook");
        // Facebook is started for a result from MainActivity, so it is read from the activity's
        // shadow, not the application's.
        ShadowActivity.IntentForResult facebook = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        Bundle posted = new Bundle();
        posted.putString("postId", "fb-post-1");
        backend.served.clear();
        // createProtocolResultIntent builds the result the Facebook activity returns with a
        // postId; delivering it as RESULT_OK makes the app report a completed post.
        shadowOf(main.get()).receiveResult(facebook.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(facebook.intent, posted, null));
        // served was cleared just before the result, so the wait sees only the requests the posted
        // result caused.
        Screens.settleUntil(() -> backend.served.stream().anyMatch(s -> s.contains("/mission/task-share")));
        assertTrue(backend.served.toString(), backend.served.stream().anyMatch(s -> s.matches("POST .*/mission/task-share 200")));

        List<Integer> channels = new ArrayList<>();
        backend.store().shares.forEach(s -> channels.add(s.get("channel").getAsInt()));
        // Five sends yield four stored shares, in the order listed.
        assertEquals(List.of(1, 1, 12, 2), channels);
    }

    @Test
    public void shareApkIsFetchedOnWifiInTheBackgroundKeptPerVersionAndDroppedWhenClosed() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, as the test covers the fetch on Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RxBus.getInstance().removeSticky(SessionHelper.class);
        openHomeCard();
        File apk = new File(app.getCacheDir(), "share/Install_to_Earn_real_money.apk");
        // Pausing and stopping MainActivity starts the fetch; the wait ends when the kept APK path
        // points at cache/share.
        main.pause().stop();
        Screens.settleUntil(() -> apk.getPath().equals(AppPreferences.INSTANCE.getShareApkFilePath()));
        // The first request served is mission/download; the APK itself comes from
        // /files/share.apk.
        assertTrue(backend.served.toString(), backend.served.get(0).matches("GET .*/mission/download 200"));
        assertTrue(backend.served.toString(), backend.served.contains("GET /files/share.apk 200"));
        // The stored version and the version.txt entry inside the downloaded ZIP are both 2.
        assertEquals("2", AppPreferences.INSTANCE.getShareApkVersion());
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("2", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes()));
        }

        // Once a process: the same version is not fetched again; a closed offer drops the file.
        main.start().resume();
        Field checked = ApkInstaller.class.getDeclaredField("checked");
        checked.setAccessible(true);
        // Clearing checked again lets the next stop run a new check within this process.
        checked.setBoolean(null, false);
        backend.served.clear();
        main.pause().stop();
        Screens.settleUntil(() -> !backend.served.isEmpty());
        // A single request is served, so version 2, already kept, is not downloaded again.
        assertEquals(1, backend.served.size());
        // Marking the seeded offer closed on the backend makes the next check delete the kept APK.
        backend.store().seed.getAsJsonObject("share_apk").addProperty("is_closed", true);
        checked.setBoolean(null, false);
        main.start().resume().pause().stop();
        Screens.settleUntil(() -> !apk.exists());
        assertFalse(apk.exists());
    }
}
