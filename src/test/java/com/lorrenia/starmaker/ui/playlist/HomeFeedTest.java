/*
 * Tests MainActivity's feed tabs against a local BackendServer. Before each test the server is
 * started, the app is pointed at it, an anonymous login is awaited, and Main is built with no
 * intent. tab() finds a tab's fragment by its "trend_tabs" argument, cards() reads the recording
 * ids in a tab's adapter, and served() counts matching request lines. The tests cover paging and
 * pull-to-refresh order on the popular tab, and the empty and network-error states of the
 * following tab.
 */
package com.lorrenia.starmaker.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.player.PlayerHolder;
import com.lorrenia.starmaker.ui.playlist.data.VideoModel;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.view.ComponentAdapter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2: Main's feed tabs, loaded from the backend, played, paged, and their empty and error states. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private BackendServer backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall("en");
        // Subscribed with no handlers. The following wait ensures Main starts with a session in
        // place.
        UserHelper.anonymousLogin().subscribe();
        Screens.settleUntil(UserHelper::isLoggedIn);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private View tab(String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Matches a substring of the argument's string form. The first fragment in manager
            // order that contains the name wins.
            if (f.requireArguments().get("trend_tabs").toString().contains(name)) return f.requireView();
        }
        throw new AssertionError("no tab " + name);
    }

    private static List<String> cards(View tab) {
        RecyclerView list = tab.findViewById(R.id.n1);
        // The adapter may hold rows that are not VideoModel, and only VideoModel rows count as
        // cards.
        return ((ComponentAdapter) list.getAdapter()).getData().stream().filter(o -> o instanceof VideoModel)
                .map(o -> ((VideoModel) o).getTweetBean().getTweetId()).collect(Collectors.toList());
    }

    private long served(String request) {
        // Log lines end with " status", so the added space keeps "cursor=3" from also matching
        // "cursor=30".
        return backend.served.stream().filter(s -> s.contains(request + " ")).count();
    }

    @Test
    public void popularShowsPlaysPagesOncePerEndAndRefreshes() throws Exception {
        View popular = tab("popular");
        // The process-wide player may still be playing an earlier test's video.
        Screens.settleUntil(() -> cards(popular).size() == 3 && PlayerHolder.getInstance().isPlaying());
        assertEquals(Arrays.asList("5001", "5003", "5006"), cards(popular));
        assertTrue(Screens.texts(popular).containsAll(Arrays.asList("@ Asha", "First try at this one")));
        assertEquals("https://media.example/rec/5001.mp4", PlayerHolder.getInstance().getUri().toString());

        RecyclerView list = popular.findViewById(R.id.n1);
        // The card's cover and author's avatar, fetched from the backend's pictures.
        ImageView cover = list.getChildAt(0).findViewById(R.id.hl), avatar = list.getChildAt(0).findViewById(R.id.d0);
        Screens.settleUntil(() -> cover.getDrawable() != null && avatar.getDrawable() != null);
        assertTrue(cover.getDrawable() != null && avatar.getDrawable() != null);
        // Paging trace: 3 cards at first. Scrolling to the last card, position 2, fetches cursor=3
        // and gives 6 cards. Position 5 fetches cursor=6 and gives 7. Position 6 must fetch
        // nothing more.
        list.scrollToPosition(2);
        Screens.settleUntil(() -> cards(popular).size() == 6);
        list.scrollToPosition(5);
        Screens.settleUntil(() -> cards(popular).size() == 7);
        list.scrollToPosition(6);
        // The condition never holds, so the wait runs its full length and any late page request
        // would reach the log before the counts below.
        Screens.settleUntil(() -> false);
        assertEquals(Arrays.asList("5001", "5003", "5006", "5002", "5005", "5007", "5004"), cards(popular));
        assertEquals(1, served("/moment/popular?cursor=3"));
        assertEquals(1, served("/moment/popular?cursor=6"));
        // Three requests in total: the first page plus one for each cursor, none repeated.
        assertEquals(3, backend.served.stream().filter(s -> s.contains("/moment/popular")).count());

        // Pulled to refresh after 5007 gathered likes: the first page again, in the new order.
        backend.store().recordings.stream().filter(r -> r.id.equals("5007")).findFirst().get()
                .likedBy.addAll(Arrays.asList("1001", "1002", "1003", "1004"));
        // Calls SwipeRefreshLayout's private refresh listener directly in place of a pull gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(popular.findViewById(R.id.dn))).onRefresh();
        // After refresh the list holds just the first page again, with 5007 now ahead of 5001 and
        // 5003.
        Screens.settleUntil(() -> cards(popular).size() == 3);
        assertEquals(Arrays.asList("5007", "5001", "5003"), cards(popular));
    }

    @Test
    public void emptyFollowingAndANetworkErrorReloadFromTheWarning() throws Exception {
        ((ViewPager) main.findViewById(R.id.vu)).setCurrentItem(0);
        View following = tab("following");
        Screens.settleUntil(() -> Screens.texts(following).contains("No videos yet"));
        assertTrue(Screens.texts(following).contains("No videos yet"));

        // The port is kept so the new server listens where the app already sends its requests.
        int port = backend.port();
        BackendServer down = backend;
        // With the server stopped, the reload fails and the network-error text is expected.
        down.stop();
        following.findViewById(R.id.ll_nodata_refresh).performClick();
        Screens.settleUntil(() -> Screens.texts(following).contains("Network error, please check your connection"));
        assertTrue(Screens.texts(following).contains("Network error, please check your connection"));

        // The server comes back with its data, and the user now follows Asha.
        backend = BackendServer.start(port);
        // The new server starts with its own store. Copying users and sessions keeps the app's
        // anonymous session valid there.
        backend.store().users.putAll(down.store().users);
        backend.store().sessions.putAll(down.store().sessions);
        // Following user 1001 makes the reload return that author's recordings, 5004 then 5001.
        backend.store().users.get(UserHelper.getUserId()).follows.add("1001");
        following.findViewById(R.id.ll_nodata_refresh).performClick();
        Screens.settleUntil(() -> cards(following).size() == 2);
        assertEquals(Arrays.asList("5004", "5001"), cards(following));
        assertTrue(Screens.texts(following).contains("Join me on the second verse"));
    }
}
