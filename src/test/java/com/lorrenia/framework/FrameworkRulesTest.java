/*
 * Robolectric tests of several framework rules: StateManager running registered loaders, RxBus
 * sticky events, UrlBuilder adding a query parameter, and AppPreferences writing through to shared
 * preferences. Loaders and callbacks append to one shared log, so the order of loads and results
 * is checked as a single list. Tests that touch StateManager or AppPreferences first set
 * App.INSTANCE to the Robolectric application.
 */
package com.lorrenia.framework;

import static org.junit.Assert.assertEquals;

import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.url.UrlBuilder;
import com.lorrenia.framework.state.LoadCallback;
import com.lorrenia.framework.state.StateLoader;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.rx.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {
    /**
     * JUnit creates a new instance for each test, so this log starts empty every time.
     */
    private final List<String> log = new ArrayList<>();

    private StateLoader loader(int id, boolean fails) {
        return new StateLoader() {
            @Override
            public int getStateId() {
                return id;
            }

            @Override
            protected void doLoad() {
                log.add("load" + id);
                // A failing loader throws before notifySuccess, so its exception is what the
                // callback receives.
                if (fails) throw new IllegalStateException("fail" + id);
                notifySuccess();
            }
        };
    }

    private LoadCallback callback() {
        return new LoadCallback() {
            @Override
            public void onSuccess() {
                log.add("ok");
            }

            @Override
            public void onError(Throwable err) {
                log.add(err.getClass().getSimpleName());
            }
        };
    }

    @Test
    public void stateLoadersRunOnceOnSuccessAndStayAfterError() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        StateManager manager = StateManager.getInstance();
        manager.context = App.INSTANCE;
        manager.registerLoader(loader(40, false));
        manager.registerLoader(loader(41, true));
        manager.runLoader(40, callback());
        manager.runLoader(40, callback());
        manager.runLoader(41, callback());
        manager.runLoader(41, callback());
        // Loader 40 loads once and reports ok, and its second run gets NoSuchElementException
        // without loading; loader 41 fails, so it loads and fails again on each run.
        assertEquals(List.of("load40", "ok", "NoSuchElementException",
                "load41", "IllegalStateException", "load41", "IllegalStateException"), log);
    }

    @Test
    public void stickyEventReachesLaterSubscriberUntilRemoved() {
        RxBus bus = RxBus.getInstance();
        bus.postSticky("first");
        bus.postSticky("second");
        TestObserver<String> late = bus.toObservableSticky(String.class).test();
        // A late subscriber gets only the latest sticky value, then live posts after it.
        late.assertValues("second");
        bus.post("live");
        late.assertValues("second", "live");
        bus.removeSticky(String.class);
        // After removal a new sticky subscriber gets nothing, and a type never posted gets nothing
        // either.
        bus.toObservableSticky(String.class).test().assertNoValues();
        bus.toObservableSticky(Integer.class).test().assertNoValues();
    }

    @Test
    public void urlBuilderKeepsOneQueryAndEncodesItsValues() {
        // Values already encoded are kept as they are, the new value is percent-encoded with
        // spaces as %20, and every parameter, the last included, is followed by "&".
        assertEquals("https://m.app.example/page?from=a%2Fb&title=Terms%20%26%20Privacy&",
                UrlBuilder.INSTANCE.build("https://m.app.example/page?from=a%2Fb", "title", "Terms & Privacy"));
        // A parameter without "=" keeps the ones after it; the parameters go before the fragment.
        assertEquals("https://m.app.example/page?debug=&from=feed&title=FAQ&",
                UrlBuilder.INSTANCE.build("https://m.app.example/page?debug&from=feed", "title", "FAQ"));
        // The fragment stays at the end, after the trailing "&" of the query.
        assertEquals("https://m.app.example/help?title=FAQ&#top",
                UrlBuilder.INSTANCE.build("https://m.app.example/help#top", "title", "FAQ"));
    }

    @Test
    public void preferenceDelegatesPersistInTheCommonFile() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // Before any write the getter gives an empty string; a write is then read back both
        // through the getter and directly under the key TEST_URL.
        assertEquals("", AppPreferences.INSTANCE.getTestUrl());
        AppPreferences.INSTANCE.setTestUrl("http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", AppPreferences.INSTANCE.getTestUrl());
        assertEquals("http://127.0.0.1:1/",
                AppPreferences.INSTANCE.getMSharedPreferences().getString("TEST_URL", null));
    }
}
