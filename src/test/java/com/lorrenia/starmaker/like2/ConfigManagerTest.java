/*
 * Tests how the content config served by the local backend is written into the app's stores:
 * preferences, PushCacheManager's push limits and ConfigCache's event filter entries. spreadBy
 * waits for ContentConfigUpdateEvent before any value is read. The first test reaches the fetch
 * through SplashActivity with a signed-in user. The second edits the backend's seeded config and
 * calls ConfigManager.fetchContentConfig directly, checking that a missing key keeps the stored
 * value and that the user's own notification choice wins.
 */
package com.lorrenia.starmaker.like2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.misc.ContentConfigUpdateEvent;
import com.lorrenia.starmaker.common.config.ConfigCache;
import com.lorrenia.starmaker.config.HiveLogConfigBean;
import com.lorrenia.starmaker.push.PushCacheManager;
import com.lorrenia.starmaker.user.UserHelper;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A6: the content config, fetched at start for a logged-in user, spread into prefs, push limits and the event filter. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall("en");
        // Starting values the config is checked against: the first test sees the cost go from 5000
        // to 500 and the notification flag go from false to true.
        AppPreferences.INSTANCE.setFamilyBuildCostCoins(5000);
        // False here means the user has made no notification choice, the case in which the config
        // may set the flag.
        AppPreferences.INSTANCE.setHasSettedNotification(false);
        AppPreferences.INSTANCE.setOpenNotificationSetting(false);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the action and waits for ContentConfigUpdateEvent, which ConfigManager posts once every value is spread. */
    private void spreadBy(Runnable action) throws InterruptedException {
        AtomicBoolean spread = new AtomicBoolean();
        // Subscribed before the action runs so that an event posted during it is not missed.
        Disposable d = RxBus.getInstance().toObservable(ContentConfigUpdateEvent.class).subscribe(e -> spread.set(true));
        action.run();
        Screens.settleUntil(spread::get);
        d.dispose();
        // settleUntil can return without the event, so this assertion fails with what the backend
        // served, showing which request never came.
        assertTrue("no ContentConfigUpdateEvent after " + backend.served, spread.get());
    }

    @Test
    public void splashOfALoggedInUserFetchesTheContentConfigAndSpreadsIt() throws Exception {
        // Anonymous sign-in first, awaited, so the splash starts with a logged-in user and fetches
        // the config.
        UserHelper.anonymousLogin().subscribe();
        Screens.settleUntil(UserHelper::isLoggedIn);
        spreadBy(() -> Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(1200, AppPreferences.INSTANCE.getRecommendVideoBitRate());
        // The spread overwrote setUp's 5000 with 500.
        assertEquals(500, AppPreferences.INSTANCE.getFamilyBuildCostCoins());
        assertTrue(AppPreferences.INSTANCE.getAppsBlackList().contains("com.example.autoclicker"));
        assertTrue(AppPreferences.INSTANCE.isOpenNotificationSetting());
        assertEquals(3, PushCacheManager.INSTANCE.getPushList().get(0).getDailyLimitP0());
        assertTrue(ConfigCache.hasConfig("show", "popular", "card"));
        assertEquals(1, ConfigManager.getCachedConfig().getShowFeedCardTYpe().intValue());
    }

    @Test
    public void absentValuesKeepTheStoredOnesAndTheUsersNotificationChoiceStays() throws Exception {
        // Edits the seed the server answers from, before the fetch: the cost key is removed and
        // invalid_track_data becomes an empty array.
        JsonObject config = backend.store().seed.getAsJsonObject("content_config");
        config.remove("family_build_cost_coins");
        config.add("invalid_track_data", new JsonArray());
        // The cost stored here, 800, must survive because the config no longer carries the key.
        AppPreferences.INSTANCE.setFamilyBuildCostCoins(800);
        // The user has chosen, so the config's notification value must not turn the setting on.
        AppPreferences.INSTANCE.setHasSettedNotification(true);
        // A filter entry cached beforehand shows that the empty invalid_track_data array clears
        // the cache, as asserted below.
        ConfigCache.saveConfigs(Collections.singletonList(new HiveLogConfigBean("show", "popular", "card")));
        spreadBy(ConfigManager::fetchContentConfig);
        assertEquals(800, AppPreferences.INSTANCE.getFamilyBuildCostCoins());
        assertFalse(AppPreferences.INSTANCE.isOpenNotificationSetting());
        assertFalse(ConfigCache.hasConfig("show", "popular", "card"));
        assertEquals("", AppPreferences.INSTANCE.getLogRemoteConfig());
    }
}
