package com.lorrenia.starmaker.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.facebook.share.Sharer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.like2.ConfigManager;
import com.lorrenia.starmaker.player.PlayerHolder;
import com.lorrenia.starmaker.reward.dialog.RewardDialog;
import com.lorrenia.starmaker.web.WebPage;
import com.lorrenia.starmaker.reward.event.PurseDialogEvent;
import com.lorrenia.starmaker.reward.event.PurseTaskEvent;
import com.lorrenia.starmaker.reward.event.WatchRewardEntrance;
import com.lorrenia.starmaker.reward.guide.RewardGuideManager;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;
import com.lorrenia.starmaker.user.event.SessionManager;
import com.lorrenia.starmaker.user.model.LoginModel;
import com.lorrenia.starmaker.user.model.LoginResultModel;
import com.lorrenia.starmaker.view.CircleProgressbar;
import com.tencent.captchasdk.TCaptchaDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

/** G1–G5: purse missions, the reward dialog, watch-to-earn, the reward guides and the safety check, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {
    private BackendServer backend;
    private Application app;
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        AtomicReference<LoginResultModel> result = new AtomicReference<>();
        UserHelper.INSTANCE.login(new LoginModel("email", "asha@example.com", "asha-sings", null, null, null))
                .subscribe(result::set, Throwable::printStackTrace);
        Screens.settleUntil(() -> result.get() != null);
        assertTrue(UserHelper.handleLoginResult(result.get(), 4));
        // What outlives a test in this one process: the user's mission flags, the purse and watch
        // subscriptions, sticky events, a pending upgrade prompt, the once-a-process guide pause.
        UserPrefs.INSTANCE.setPurseMissionRegister$ftl(0);
        UserPrefs.INSTANCE.setPurseMissionShare$ftl(0);
        UserPrefs.INSTANCE.setPurseMissionPushTaskClicked$ftl(false);
        PurseTaskManager.INSTANCE.dispose();
        RewardManager2.INSTANCE.clearDisposables();
        for (Class<?> sticky : new Class<?>[]{PurseTaskEvent.class, PurseDialogEvent.class, WatchRewardEntrance.class}) {
            RxBus.getInstance().removeSticky(sticky);
        }
        com.lorrenia.starmaker.common.AppPreferences.getInstance().saveUpgradeInfo(null);
        for (String flag : new String[]{"isPaused", "isSuppressed"}) {
            Field field = SessionManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The content config's mission_anti_type, as the app fetches it. */
    private void verifyType(int type) throws Exception {
        backend.store().seed.getAsJsonObject("content_config").addProperty("mission_anti_type", type);
        ConfigManager.INSTANCE.fetchContentConfig();
        Screens.settleUntil(() -> AppPreferences.INSTANCE.getUseVerifyType() == type);
    }

    /** Collects the activities the app starts until one of the given class is among them. */
    private Intent started(Class<?> cls) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        Screens.settleUntil(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                opened.add(i.getComponent().getClassName());
                if (found.get() == null && i.getComponent().getClassName().equals(cls.getName())) found.set(i);
            }
            return found.get() != null;
        });
        assertTrue(opened.toString(), found.get() != null);
        return found.get();
    }

    /** The newest reward dialog shown (other dialogs, such as an upgrade prompt, may be up too). */
    private static Dialog rewardDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof RewardDialog) return shown.get(i);
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void g1_g2_shareMissionRewardShownInItsDialog() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The purse subscriptions are dropped on pause and taken up again on resume.
        main.pause().resume();
        // Facebook reports a finished share.
        new MainActivity.ShareCallback().onSuccess(new Sharer.Result("post-1"));
        Intent reward = started(PurseTaskActivity.class);
        assertTrue(backend.store().missions.get("1001").contains("task-share"));
        assertEquals(1, UserPrefs.INSTANCE.getPurseMissionShare$ftl());

        PurseTaskActivity page = Robolectric.buildActivity(PurseTaskActivity.class, reward).setup().get();
        Dialog dialog = rewardDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("You shared a song", text(dialog, R.id.ui));
        assertEquals("Rs 1.50 cash", text(dialog, R.id.ta));
        Spanned money = (Spanned) ((TextView) dialog.findViewById(R.id.ta)).getText();
        AbsoluteSizeSpan enlarged = money.getSpans(0, money.length(), AbsoluteSizeSpan.class)[0];
        assertEquals("1.50", money.subSequence(money.getSpanStart(enlarged), money.getSpanEnd(enlarged)).toString());

        // G2: the button opens the reward's link and closes the dialog, and with it the page.
        dialog.findViewById(R.id.s8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing() && page.isFinishing());
        // The link is the purse page, which stays open on it.
        Intent link = started(WebPage.class);
        assertEquals("https://m.app.example/purse", link.getStringExtra("key_url"));
        assertTrue(!Robolectric.buildActivity(WebPage.class, link).setup().get().isFinishing());
    }

    @Test
    public void g3_watchToEarnProgressesWithPlaybackAndReportsCompletion() throws Exception {
        backend.store().seed.getAsJsonObject("guide").getAsJsonObject("tasks").add("guide_video", new JsonParser().parse(
                "{'text':'Watch to earn','awardMoney':'0.5','deepLink':'sm://webview?key_url=https%3A%2F%2Fm.app.example%2Fpurse'}"));
        backend.store().watchRewards.put("1001", 1);
        // The process-wide player may still hold an earlier test's video: stop it on another one.
        PlayerHolder.getInstance().open(Uri.parse("https://media.example/rec/none.mp4"), false, true, Collections.emptyMap());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tip = main.findViewById(R.id.rj);
        CircleProgressbar ring = main.findViewById(R.id.nf);
        List<String> tips = new ArrayList<>();
        tip.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                tips.add(s.toString());
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // The home feed plays its first video; 30 s of play fill the ring and report one watch.
        Screens.settleUntil(() -> backend.store().watchRewards.get("1001") >= 2);
        assertTrue(backend.store().watchRewards.get("1001") >= 2);
        // Paused playback holds the ring.
        PlayerHolder.getInstance().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        float held = ring.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(held, ring.getProgress(), 0.01f);
        // Playing on: the third watch completes the day, and the overlay says so.
        PlayerHolder.getInstance().start();
        Screens.settleUntil(() -> tips.contains(app.getString(R.string.kr)));
        assertEquals(3, (int) backend.store().watchRewards.get("1001"));
        assertEquals(java.util.Arrays.asList(app.getString(R.string.kp), app.getString(R.string.kr)), tips);

        ring.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void g5_safetyCheckBeforeTheSignUpReward() throws Exception {
        backend.store().users.get("1001").created = System.currentTimeMillis() / 1000;
        // Type 2 (reCAPTCHA) without Play services falls back to the captcha, whose stand-in can
        // only be closed: the reward is refused.
        verifyType(2);
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settleUntil(() -> rewardDialog() != null);
        Dialog offer = rewardDialog();
        assertEquals(app.getString(R.string.kn), text(offer, R.id.ui));
        offer.findViewById(R.id.s8).performClick();
        Screens.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof TCaptchaDialog);
        ShadowDialog.getLatestDialog().cancel();
        Screens.settleUntil(() -> UserPrefs.INSTANCE.getPurseMissionRegister$ftl() == -1);
        assertEquals(Collections.singletonList("verification failed, try again"), Screens.texts(ShadowToast.getLatestToast().getView()));

        // Type 99: no check at all, the whole way to the reward.
        verifyType(99);
        UserPrefs.INSTANCE.setPurseMissionRegister$ftl(0);
        RewardManager.onMainCreated();
        Intent reward = started(PurseTaskActivity.class);
        assertEquals(1, UserPrefs.INSTANCE.getPurseMissionRegister$ftl());
        assertTrue(backend.store().missions.get("1001").contains("register"));
        Robolectric.buildActivity(PurseTaskActivity.class, reward).setup();
        assertEquals("Welcome aboard: your sign-up reward is in your purse", text(rewardDialog(), R.id.ui));
    }
}
