/*
 * Runs the app's push pipeline end to end under Robolectric. Each test logs a user in against a
 * local BackendServer and hands data messages to the messaging service as MESSAGING_EVENT intents.
 * It then checks three things: the notifications posted through the NotificationManager shadow,
 * the PushRecord rows in the database, and what the backend recorded. setUp clears the
 * preferences, push cache and record table that persist between tests in the one process. tearDown
 * puts back the default time zone, which the quiet-hours test changes, and stops the server.
 */
package com.lorrenia.starmaker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.push.positionmanage.UserPresentNotifier;
import com.lorrenia.starmaker.push.queue.PushRecord;
import com.lorrenia.starmaker.push.queue.PushRecord_Table;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;
import com.lorrenia.starmaker.user.model.LoginModel;
import com.lorrenia.starmaker.user.model.LoginResultModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** F1–F6: pushes delivered the way FCM's stand-in does, the alarm fired, the notification tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobsTest {
    private BackendServer backend;
    private Application app;
    private NotificationManager nm;
    /**
     * Default time zone captured before any test can change it, so tearDown can restore it for the
     * tests that follow.
     */
    private TimeZone zone;
    /**
     * push() pre-increments this before use, so the newest message is titled "Title " + ids and
     * the one built just before it "Title " + (ids - 1), which f1 relies on.
     */
    private static int ids = 1000;

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        // The content config that each login fetches leaves the night setting off, as set below.
        JsonObject seed = BackendServer.defaultSeed();
        seed.getAsJsonObject("content_config").addProperty("no_disturb_nightly", false);
        backend = BackendServer.start(0, seed);
        // Points the app's requests at this server, so the login below and every later call reach
        // it.
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        // login is asynchronous: the result lands in the AtomicReference, and settleUntil keeps
        // running queued work until it arrives.
        AtomicReference<LoginResultModel> result = new AtomicReference<>();
        UserHelper.INSTANCE.login(new LoginModel("email", "asha@example.com", "asha-sings", null, null, null))
                .subscribe(result::set, Throwable::printStackTrace);
        Screens.settleUntil(() -> result.get() != null);
        // A false result fails setUp here rather than letting every test fail later for an
        // unrelated reason.
        assertTrue(UserHelper.handleLoginResult(result.get(), 4));
        // Off for every test, so only the second half of dedupeOtherUserAndQuietHoursDropPushes,
        // which sets it to true, runs with it on.
        UserPrefs.INSTANCE.setOpenNightNotAt$ftl(false);
        // Zeroing these timestamps and emptying the push cache keeps one test's deliveries and
        // taps from changing what the next one sees.
        AppPreferences.INSTANCE.setNotificationReceiveTime(0);
        AppPreferences.INSTANCE.setLastContentClick(0);
        PushCacheManager.INSTANCE.setPushList(Arrays.asList());
        PushCacheManager.INSTANCE.getShowTimesCache().clear();
        // The push record store outlives a test (one process): start each with none.
        SQLite.delete().from(PushRecord.class).where(PushRecord_Table.startTime.lessThan(Long.MAX_VALUE)).execute();
    }

    @After
    public void tearDown() {
        // Restored before the server stops, so even a failed quiet-hours test leaves the zone as
        // it found it.
        TimeZone.setDefault(zone);
        backend.stop();
    }

    /** A data message as the backend sends it: {"message": PushMessage JSON}. */
    private static JsonObject push(String type, String target) {
        JsonObject m = new JsonObject();
        // The same number feeds id, unique_id, title, text and r_info, so tests can tell messages
        // apart by any of them.
        int id = ++ids;
        m.addProperty("id", String.valueOf(id));
        m.addProperty("unique_id", "u" + id);
        m.addProperty("target_user_id", target);
        m.addProperty("push_type", type);
        m.addProperty("kind", "notification");
        m.addProperty("title", "Title " + id);
        m.addProperty("text", "Text " + id);
        // f4 follows this link and expects it to end at SettingsActivity.
        m.addProperty("action_url", "sm://setting");
        m.addProperty("source", "fcm");
        m.addProperty("r_info", "r" + id);
        // valid_end is in seconds, one hour past now (milliseconds / 1000 + 3600), so every
        // message is still valid when it is delivered.
        m.addProperty("valid_end", System.currentTimeMillis() / 1000 + 3600);
        return m;
    }

    /** FCM's part: the MESSAGING_EVENT intent handed to the app's messaging service. */
    private static void deliver(JsonObject... messages) {
        // Each message gets its own intent and a freshly created service instance, so passing the
        // same object twice delivers it twice, which the dedupe test uses.
        for (JsonObject m : messages) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234").putExtra("message", m.toString());
            Robolectric.buildService(SMFcmListenerService.class, intent).create().startCommand(0, 1);
        }
    }

    private List<String> titles() {
        // String.valueOf turns a missing title into "null" instead of throwing, so a notification
        // without a title cannot break the polling lambda.
        return shadowOf(nm).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))).collect(Collectors.toList());
    }

    /** Waits past the 3 s quiet period of the pending pass until the titles are posted (or 6 s pass). */
    private void settle(String... expected) throws Exception {
        // containsAll ignores order and extra notifications, so settle returns as soon as every
        // expected title is present.
        Screens.settleUntil(() -> titles().containsAll(Arrays.asList(expected)));
    }

    private static PushRecord record(JsonObject m) {
        // PushRecord stores the message's unique_id as its id; the method returns null when no row
        // exists, which the night check and f6 rely on.
        return SQLite.select().from(PushRecord.class).where(PushRecord_Table.id.eq(m.get("unique_id").getAsString()))
                .queryList().stream().findFirst().orElse(null);
    }

    private String image() throws Exception {
        // Every call rewrites the same file in the cache directory with a 64×48 solid PNG and
        // returns its file: URI, so media_url loads locally without a network.
        File file = new File(app.getCacheDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    @Test
    public void f1_deliveredPushIsShownInItsLayoutAndReported() throws Exception {
        // The test checks what each media_type produces: 2 gives a big-picture notification on
        // channel "8", and 13 gives a custom content view with layout dm.
        JsonObject picture = push("content", "1001"), blended = push("content", "1001");
        picture.addProperty("media_type", 2);
        picture.addProperty("media_url", image());
        blended.addProperty("media_type", 13);
        blended.addProperty("media_url", image());
        deliver(picture, blended);
        // picture was built first, so its title ends in ids - 1 and blended's in ids.
        settle("Title " + (ids - 1), "Title " + ids);

        Notification big = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(picture.get("title").getAsString())).findFirst().get();
        assertNotNull(big.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("8", big.getChannelId());
        // The shadow exposes the Intent wrapped in the PendingIntent, which lets the test check
        // that a tap targets Splash and carries this push's unique_id in key_data.
        Intent open = shadowOf(big.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("key_data").contains(picture.get("unique_id").getAsString()));
        // With exactly two notifications posted, the one that is not big is blended's.
        Notification custom = shadowOf(nm).getAllNotifications().stream().filter(n -> n != big).findFirst().get();
        assertNotNull(custom.contentView);
        assertEquals(com.horadrim.android.ftl.R.layout.dm, custom.contentView.getLayoutId());

        // A shown push is stored with state 1; the pushes dropped in the next test are stored with
        // state 0.
        assertEquals(1, record(picture).getState());
        // The receive report goes out at most once an hour: for one of the two.
        Screens.settleUntil(() -> !backend.store().pushReceipts.isEmpty());
        // Exactly one receipt, although two pushes were shown.
        assertEquals(1, backend.store().pushReceipts.size());
        assertTrue(Arrays.asList(picture.get("id").getAsString(), blended.get("id").getAsString())
                .contains(backend.store().pushReceipts.get(0).get("push_id").getAsString()));
    }

    @Test
    public void dedupeOtherUserAndQuietHoursDropPushes() throws Exception {
        JsonObject mine = push("content", "1001"), theirs = push("content", "1002");
        // mine is delivered twice and theirs targets user 1002, not the logged-in 1001; the exact
        // list comparison below proves one copy of mine and nothing of theirs.
        deliver(mine, mine, theirs);
        settle(mine.get("title").getAsString());
        assertEquals(Arrays.asList(mine.get("title").getAsString()), titles());
        assertEquals(0, record(theirs).getState());

        // 02:00 local time with the night setting on: stored, not shown.
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Picks a whole-hour offset in -12..11 that makes the local hour 02. For example, utcHour
        // 20 gives floorMod(-6, 24) - 12 = 6, so GMT+06:00 and 20 + 6 = 26, which is 02. utcHour 1
        // gives 13 - 12 = 1, so GMT+01:00.
        int offset = Math.floorMod(2 - utcHour + 12, 24) - 12;
        // %+03d always writes a sign and two digits, such as GMT+06:00 or GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        UserPrefs.INSTANCE.setOpenNightNotAt$ftl(true);
        JsonObject night = push("content", "1001");
        deliver(night);
        // Nothing will be posted, so the test waits for the stored row instead of a title.
        Screens.settleUntil(() -> record(night) != null);
        assertEquals(1, titles().size());
        assertEquals(0, record(night).getState());
    }

    @Test
    public void f2_alarmPushIsScheduledAndShownWhenItFires() throws Exception {
        JsonObject alarm = push("content", "1001");
        alarm.addProperty("kind", "alarm");
        // time is in seconds, 600 ahead. The trigger check below allows 10 000 ms either side of
        // now + 600 000 ms.
        alarm.addProperty("time", System.currentTimeMillis() / 1000 + 600);
        alarm.addProperty("media_type", 1);
        alarm.addProperty("media_url", image());
        deliver(alarm);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm is scheduled asynchronously after delivery, so the test polls until the shadow
        // holds one.
        Screens.settleUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarms).peekNextScheduledAlarm();
        PendingIntent operation = scheduled.operation;
        assertTrue(Math.abs(scheduled.triggerAtTime - System.currentTimeMillis() - 600_000) < 10_000);

        // The alarm fires: the system starts the service with the saved intent.
        Robolectric.buildService(SMAlarmNotificationService.class, shadowOf(operation).getSavedIntent()).create().startCommand(0, 1);
        Screens.settleUntil(() -> !titles().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(alarm.get("title").getAsString(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Alarm pushes post on channel "1", and the media_url image becomes the large icon.
        assertEquals("1", shown.getChannelId());
        assertNotNull(shown.getLargeIcon());
    }

    @Test
    public void f3_tokenTopicAndDeviceRegistrationWithItsThrottle() throws Exception {
        // Cleared so that the thread's run has to set it again, which the assertion after it
        // checks.
        AppPreferences.INSTANCE.setSendToken(false);
        // run() is called directly, so the work happens on the test thread before the assertions.
        new FcmTopicThread().run();
        // The stand-in keeps its topics in the preferences of the process's FirebaseApp context.
        assertTrue(FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.firebase.messaging", 0)
                .getStringSet("topics", null).contains("global"));
        String token = AppPreferences.INSTANCE.getGcmToken();
        assertTrue(AppPreferences.INSTANCE.getSendToken());
        JsonObject device = backend.store().devices.get(DeviceUtils3.getUuid());
        assertEquals(token, device.get("notification_token").getAsString());
        // The device is filed under the UUID and linked to user 1001 from setUp's login.
        assertEquals("1001", device.get("user_id").getAsString());
        String path = backend.served.stream().filter(s -> s.contains("/device ")).findFirst().get();
        String[] slots = path.split("/");
        // .../android/ftp/{language}/phone/{density}/users/...
        assertEquals(DeviceUtils3.getLocaleTag(), slots[5]);
        // slots[7] is also the failure message, so a mismatch shows the actual density segment.
        assertTrue(slots[7], slots[7].endsWith("dpi"));

        // Clearing the timestamp makes the first registerFcmToken call register; the second one,
        // right after, should be throttled.
        PushRegistrar.resetFcmTimestamp();
        PushRegistrar.registerFcmToken();
        Screens.settleUntil(() -> UserPrefs.INSTANCE.getRegisterDeviceTime() > 0);
        // This registration files the device under the device id, not the UUID used above.
        assertTrue(backend.store().devices.containsKey(AppPreferences.INSTANCE.getDeviceId()));
        long registered = backend.served.stream().filter(s -> s.contains("/device ")).count();
        PushRegistrar.registerFcmToken();
        // A condition that never holds makes settleUntil wait its whole time limit, so a late
        // throttled request would still be counted.
        Screens.settleUntil(() -> false);
        assertEquals(registered, backend.served.stream().filter(s -> s.contains("/device ")).count());
    }

    @Test
    public void f4_f5_tappedPushOpensItsLinkAndDismissedOnesAreNotPostedAgain() throws Exception {
        JsonObject kept = push("content", "1001"), swiped = push("content", "1001");
        // Only kept gets media_type 4; swiped keeps the plain layout.
        kept.addProperty("media_type", 4);
        deliver(kept, swiped);
        settle(kept.get("title").getAsString(), swiped.get("title").getAsString());
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        Notification keptN = posted.get(titles().indexOf(kept.get("title").getAsString()));
        Notification swipedN = posted.get(titles().indexOf(swiped.get("title").getAsString()));

        // F5: the user swipes one away, then clears the rest and unlocks the phone.
        swipedN.deleteIntent.send();
        Screens.settleUntil(() -> true);
        // Clearing everything and then replaying the unlock broadcast makes the app repost pending
        // pushes; only kept coming back proves that swiped stays dismissed.
        nm.cancelAll();
        // The receiver is a private static field (read with get(null)), so reflection is the only
        // way to reach it.
        Field receiver = UserPresentNotifier.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        ((BroadcastReceiver) receiver.get(null)).onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(Arrays.asList(kept.get("title").getAsString()), titles());

        // F4: the tap opens Splash with the push, which marks it read and opens its link.
        Intent tap = shadowOf(keptN.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The backend groups read notifications by user id, here the logged-in 1001.
        Screens.settleUntil(() -> backend.store().readNotifications.containsKey("1001"));
        assertTrue(splash.isFinishing());
        // The router passes through its login check (RouteJumpActivity), then opens the link's screen over Main.
        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(com.lorrenia.starmaker.activity.RouteJumpActivity.class.getName(), jump.getComponent().getClassName());
        Robolectric.buildActivity(com.lorrenia.starmaker.activity.RouteJumpActivity.class, jump).setup();
        List<String> opened = new java.util.ArrayList<>();
        Screens.settleUntil(() -> {
            // getNextStartedActivity removes each intent from the queue, so the loop gathers every
            // start seen during the wait.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                opened.add(i.getComponent().getClassName());
            }
            return opened.contains(com.lorrenia.starmaker.activity.SettingsActivity.class.getName());
        });
        assertTrue(opened.toString(), opened.contains(com.lorrenia.starmaker.activity.SettingsActivity.class.getName()));
        // The failure message lists every request the server handled.
        assertTrue(backend.served.toString(), backend.store().readNotifications.getOrDefault("1001", java.util.Set.of()).contains(kept.get("id").getAsString()));
        // The tap sets this; setUp zeroed it, so any positive value comes from this test.
        assertTrue(AppPreferences.INSTANCE.getLastContentClick() > 0);
    }

    @Test
    public void f6_oldPushRecordsAreCleanedAtMainStart() throws Exception {
        JsonObject old = push("content", "1001"), recent = push("content", "1001");
        // valid_begin is in seconds: 8 × 86 400 = 691 200 s ago for old and one day ago for
        // recent, so the cleaner must remove old and keep recent.
        old.addProperty("valid_begin", System.currentTimeMillis() / 1000 - 8 * 86400);
        recent.addProperty("valid_begin", System.currentTimeMillis() / 1000 - 86400);
        for (JsonObject m : new JsonObject[]{old, recent}) {
            // The rows are inserted directly, without delivery, so only the cleaner can remove
            // them.
            new PushRecord(com.lorrenia.framework.utils.GsonUtils.getGson().fromJson(m, com.lorrenia.common.push.PushMessage.class), m.toString()).insert();
        }
        // MainActivity runs the cleaner on an io thread as it is created.
        Robolectric.buildActivity(com.lorrenia.starmaker.activity.MainActivity.class).setup();
        Screens.settleUntil(() -> record(old) == null);
        assertEquals(null, record(old));
        assertNotNull(record(recent));
    }
}
