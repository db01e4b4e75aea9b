/*
 * Follows the app going to the foreground and background through one AboutActivity. Three signals
 * are checked: the RxBus AppForegroundChangeEvent stream, the session_start and session_end events
 * written to LOGS, and ExoPlayer's playWhenReady flag. Pausing the page stops the player at once,
 * but false is posted only if the page stays paused. A 900 ms pause followed by resume leaves the
 * stream at [true], while a pause held for 1100 ms adds false. logged reads rows back by type, and
 * exoPlayer reaches the player through a private field.
 */
package com.lorrenia.starmaker.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lorrenia.common.event.AppForegroundChangeEvent;
import com.lorrenia.framework.database.LogDatabase;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.LogEvent;
import com.lorrenia.starmaker.LogsDao;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.AboutActivity;
import com.lorrenia.starmaker.player.PlayerHolder;
import com.lorrenia.starmaker.player.exo.ExoActualPlayer;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** K3: a page coming up and going away sends session events, posts AppForegroundChangeEvent and pauses the player. */
@RunWith(RobolectricTestRunner.class)
public class ActivityForegroundTrackerTest {
    /** The LOGS table outlives a test here (one process for all): only this test's events count. */
    private final long since = System.currentTimeMillis();

    /** This test's events of a type, as EventLogger stored them (no upload address is set, so they stay). */
    private List<JSONObject> logged(String type) {
        List<JSONObject> events = new ArrayList<>();
        for (LogEvent row : LogDatabase.INSTANCE.getLogsDao().queryBuilder()
                .where(LogsDao.Properties.data.like("%\"type\":\"" + type + "\"%")).list()) {
            try {
                JSONObject event = new JSONObject(row.data);
                // Events stamped before since belong to earlier tests in this process and are
                // skipped.
                if (event.getLong("timestamp") >= since) events.add(event);
            } catch (JSONException e) {
                // A row that is not valid JSON fails the test instead of being silently skipped.
                throw new IllegalStateException(e);
            }
        }
        return events;
    }

    /** The ExoPlayer the app's player holds. */
    private static SimpleExoPlayer exoPlayer() throws ReflectiveOperationException {
        // Reads ExoActualPlayer's private player field; the cast assumes getActualPlayer returns
        // an ExoActualPlayer.
        Field player = ExoActualPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (SimpleExoPlayer) player.get(PlayerHolder.getInstance().getActualPlayer());
    }

    @Test
    public void foregroundAndBackgroundAreReported() throws Exception {
        AppPreferences.INSTANCE.setEventTrackDebug(false);
        // A copy-on-write list, so the assertions read it without racing the subscriber's adds.
        List<Boolean> changes = new CopyOnWriteArrayList<>();
        Disposable d = RxBus.getInstance().toObservable(AppForegroundChangeEvent.class)
                .subscribe(e -> changes.add(e.getTargetAppIsForeground()));
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // setup() runs the activity through resume, so one true has already been posted by this
        // point.
        assertEquals(List.of(true), changes);
        Screens.settleUntil(() -> logged("session_start").size() == 1);
        JSONObject start = logged("session_start").get(0).getJSONObject("params");
        assertTrue(start.has("cores"));

        PlayerHolder.getInstance().start();
        // start() sets playWhenReady, and pausing the only page clears it at once, without waiting
        // out the background delay.
        assertTrue(exoPlayer().getPlayWhenReady());
        about.pause();
        assertFalse(exoPlayer().getPlayWhenReady());
        // Back within a second is no trip to the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        about.resume();
        // 1100 ms after the resume, longer than the pause lasted, to show that no delayed false is
        // still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(List.of(true), changes);

        about.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(List.of(true, false), changes);
        Screens.settleUntil(() -> logged("session_end").size() == 1);
        // Still one start, so the short pause did not end and restart the session.
        assertEquals(1, logged("session_start").size());
        JSONObject end = logged("session_end").get(0).getJSONObject("params");
        // duration equals end minus start, and the start matches the session_start event, so one
        // session spans the whole test.
        assertEquals(end.getLong("end_timestamp") - end.getLong("start_timestamp"), end.getLong("duration"));
        assertEquals(start.getLong("start_timestamp"), end.getLong("start_timestamp"));
        d.dispose();
    }
}
