/*
 * Checks that Analytics events are filtered by the cached log config, stored as JSON rows in LOGS,
 * and uploaded to a local BackendServer when a power-connected broadcast or a change to a
 * connected network arrives. setUp points both the API URL and the event-tracking URL at the
 * server and turns event-track debug on. It also clears the user id and empties LOGS, so every
 * test starts with no stored rows. stored counts the rows left locally by page, and uploaded reads
 * what the server received, so each check pairs the two sides.
 */
package com.lorrenia.starmaker.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.database.LogDatabase;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.LogsDao;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.config.HiveLogConfigBean;
import com.lorrenia.starmaker.user.UserPrefs;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** K1: Analytics events through the router into LOGS, uploaded gzip and signed when NetworkMonitor's receiver fires. */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {
    private BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; the same baseUrl is used below for both the API and
        // event-tracking addresses.
        backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        AppPreferences.INSTANCE.setEventTrackDebug(true);
        AppPreferences.INSTANCE.setEventTestTrackUrl(backend.baseUrl());
        // Clears any user id that an earlier test in this process left behind.
        UserPrefs.INSTANCE.setCurrentUserId("");
        // LOGS outlives tests in the process; emptying it makes the counts below start from zero.
        LogDatabase.INSTANCE.getLogsDao().deleteAll();
    }

    @After
    public void tearDown() {
        // Drops the filter rule so that show events in later tests are not filtered out.
        ConfigCache.saveConfigs(null);
        backend.stop();
    }

    /** Rows of LOGS holding events of the given page (the app logs its own events meanwhile). */
    private long stored(String page) {
        // The pattern includes the closing quote, so a page name that is a prefix of another, such
        // as k1_net inside k1_network, does not match.
        return LogDatabase.INSTANCE.getLogsDao().queryBuilder().where(LogsDao.Properties.data.like("%\"page\":\"" + page + "\"%")).count();
    }

    private List<JsonObject> uploaded(String page) {
        // Holds the store's lock while copying its events, so the list is not read while the
        // server is adding to it.
        synchronized (backend.store()) {
            return backend.store().events.stream().filter(e -> e.has("page") && page.equals(e.get("page").getAsString()))
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void eventsAreFilteredStoredAndUploadedWhenPowerConnects() throws Exception {
        // The single rule (type show, page k1_page, obj card) drops the first trackShow below; the
        // banner show does not match it and is kept.
        ConfigCache.saveConfigs(List.of(new HiveLogConfigBean("show", "k1_page", "card")));
        Analytics.trackShow("k1_page", "card", "feed", null);      // filtered out
        Analytics.trackShow("k1_page", "banner", "feed", null);
        Analytics.trackReceive("k1_page", null, null);             // null label and params
        // Two rows: the banner show and the receive.
        Screens.settleUntil(() -> stored("k1_page") >= 2);
        assertEquals(2, stored("k1_page"));

        // Rows are deleted once uploaded, so the loop waits, with up to five settleUntil rounds,
        // until none of this page are left.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        for (int i = 0; i < 5 && stored("k1_page") > 0; i++) Screens.settleUntil(() -> stored("k1_page") == 0);
        List<JsonObject> events = uploaded("k1_page");
        // The upload keeps tracking order: show, then receive.
        assertEquals(List.of("show", "receive"), events.stream().map(e -> e.get("type").getAsString()).collect(Collectors.toList()));
        assertEquals("banner", events.get(0).get("obj").getAsString());
        // A null label and null params leave their keys out entirely rather than writing JSON
        // nulls.
        assertFalse(events.get(1).has("obj") || events.get(1).has("params"));
        // The last upload request's body carries the platform field.
        JsonObject upload = backend.store().uploads.get(backend.store().uploads.size() - 1);
        assertEquals("Android", upload.get("platform").getAsString());
        assertEquals(0, stored("k1_page"));
    }

    @Test
    public void connectivityUploadsOnlyWhenTheNetworkTypeChangesToAConnectedOne() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Analytics.trackShow("k1_net", "card", null, null);
        Screens.settleUntil(() -> stored("k1_net") == 1);

        // With no active network, the broadcast must not upload anything; the condition that never
        // holds just lets queued work run before the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settleUntil(() -> false);
        assertTrue(uploaded("k1_net").isEmpty());

        // A connected mobile network; moving from none to this type is the change that triggers
        // the upload.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 5 && uploaded("k1_net").isEmpty(); i++) Screens.settleUntil(() -> !uploaded("k1_net").isEmpty());
        // Exactly one event, so the k1_net row was sent only once.
        assertEquals(1, uploaded("k1_net").size());
    }
}
