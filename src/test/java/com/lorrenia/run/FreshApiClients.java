package com.lorrenia.run;

import android.content.SharedPreferences;

import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs every test of a JVM in one class loader, so the app's API clients, which it
 * builds once per process on first use (ApiManager.api, ApiClient.API: Retrofit bound to the
 * TEST_URL of that moment), would outlive the test that built them and keep calling the server it
 * pointed at. Before each test's application is created this puts them back to "not built yet", as
 * in a new process, and so it does whenever a test sets TEST_URL: the application's start can
 * build one already (the event-log upload of events an earlier test left), from the TEST_URL the
 * app's preferences carried over. The app then builds them again on first use.
 * Registered in META-INF/services.
 */
public final class FreshApiClients implements TestEnvironmentLifecyclePlugin {
    private static final String[][] CLIENTS = {
            {"com.lorrenia.starmaker.api.ApiManager", "api$delegate"},
            {"com.lorrenia.starmaker.user.network.ApiClient", "API$delegate"}};
    /** Each lazy's initializer, kept from before its first use (Kotlin drops it once run). */
    private static final Map<Object, Object> initializers = new HashMap<>();
    /** Held here: preferences keep their listeners weakly. */
    private static final SharedPreferences.OnSharedPreferenceChangeListener ON_TEST_URL = (prefs, key) -> {
        if ("TEST_URL".equals(key)) reset();
    };
    private static SharedPreferences watched;

    @Override
    public void onSetupApplicationState() {
        reset();
        // The "common" preferences file stays open from the first test on (AppPreferences keeps it).
        if (App.INSTANCE != null && watched != AppPreferences.INSTANCE.getMSharedPreferences()) {
            watched = AppPreferences.INSTANCE.getMSharedPreferences();
            watched.registerOnSharedPreferenceChangeListener(ON_TEST_URL);
        }
    }

    private static void reset() {
        try {
            for (String[] client : CLIENTS) {
                Field delegate = Class.forName(client[0]).getDeclaredField(client[1]);
                delegate.setAccessible(true);
                Object lazy = delegate.get(null);
                Field initializer = lazy.getClass().getDeclaredField("initializer");
                Field value = lazy.getClass().getDeclaredField("_value");
                initializer.setAccessible(true);
                value.setAccessible(true);
                synchronized (lazy) {
                    if (initializer.get(lazy) != null) {
                        initializers.putIfAbsent(lazy, initializer.get(lazy));
                    } else if (initializers.containsKey(lazy)) {
                        initializer.set(lazy, initializers.get(lazy));
                        value.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
