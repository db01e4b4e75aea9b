/*
 * Checks RxCache as RxUtils.cacheTransformer uses it: a memory layer in front of a DiskCache that
 * is set up per user. The first test runs two loads under one key and expects the second to emit
 * the cached value before the fresh one. It then drops the memory layer on low memory and switches
 * the disk cache to another user. The second test signs in anonymously against the local backend.
 * It checks that logout returns to the anonymous disk cache and removes the signed-in user's
 * profile entry. Values are read back through Gson, so whole numbers return as doubles.
 */
package com.lorrenia.framework.utils.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.cache.DiskCache;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.run.FreshApiClients;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K7: the caches set up at start, as RxUtils.cacheTransformer uses them, per user, on low memory and on logout. */
@RunWith(RobolectricTestRunner.class)
public class RxCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RxCache cache = RxCache.getInstance();

    private List<Object> load(Observable<Map<String, Object>> source) throws InterruptedException {
        List<Object> seen = new CopyOnWriteArrayList<>();
        // Under the fixed key "k7:list", cacheTransformer emits the cached value, if any, and then
        // the source's own value; both go into seen in arrival order.
        source.compose(RxUtils.cacheTransformer("k7:list", Map.class)).subscribe(seen::add);
        // Waits until the fresh value has arrived; blockingFirst subscribes again to the just
        // source, which emits the same map.
        Screens.settleUntil(() -> seen.contains(source.blockingFirst()));
        return seen;
    }

    private Object read(String key) {
        // Synchronous read through RxCache.load. The assertNull checks rely on it giving null when
        // neither memory nor the current disk cache holds the key.
        return cache.load(key, Map.class).blockingGet();
    }

    @Test
    public void listsAreServedFromMemoryThenDiskPerUser() throws Exception {
        DiskCache.getInstance().init(app, "k7-user");
        assertEquals(List.of(Map.of("n", 1)), load(Observable.just(Map.of("n", 1))));
        // The cached list comes first (Gson reads numbers back as doubles), then the fresh one.
        assertEquals(List.of(Map.of("n", 1.0), Map.of("n", 2)), load(Observable.just(Map.of("n", 2))));

        // After low memory the memory entry is gone, so the read comes from disk and returns 2.0
        // instead of 2.
        app.onLowMemory();
        assertNull(cache.memoryCache.get("k7:list"));
        assertEquals(Map.of("n", 2.0), read("k7:list"));

        // With another user's disk cache and an empty memory layer, nothing is found under the
        // key.
        DiskCache.getInstance().init(app, "k7-other");
        cache.clearMemory();
        assertNull(read("k7:list"));
    }

    @Test
    public void logoutDropsTheProfileAndGoesBackToTheAnonymousCache() throws Exception {
        BackendServer backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // Work left running by earlier tests may have built the API clients before TEST_URL was set.
        new FreshApiClients().onSetupApplicationState();
        UserPrefs.INSTANCE.setCurrentUserId("");
        // Saved while no user is set; the read after logout finds it again.
        cache.save("k7:anonymous", Map.of("a", 1)).blockingFirst();
        UserHelper.anonymousLogin().subscribe();
        Screens.settleUntil(UserHelper::isLoggedIn);
        String user = UserHelper.getUserId(), me = "meprofile:" + user;
        DiskCache.getInstance().init(app, user);
        cache.save(me, Map.of("name", "me")).blockingFirst();
        // Clearing memory makes the next read go to the signed-in user's disk cache, which doesn't
        // hold the anonymous entry.
        cache.clearMemory();
        assertNull(read("k7:anonymous"));

        // Logout switches back to the anonymous cache, shown by the anonymous entry reading back,
        // now as 1.0.
        UserHelper.logout();
        assertEquals(Map.of("a", 1.0), read("k7:anonymous"));
        // Opening the user's cache again shows that the profile entry was removed on logout.
        DiskCache.getInstance().init(app, user);
        assertNull(read(me));
        backend.stop();
    }
}
