package com.lorrenia.starmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.utils.rx.RxCache;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.profile.Profiles;
import com.lorrenia.starmaker.ui.playlist.PlayListActivity;
import com.lorrenia.starmaker.ui.playlist.model.PlaylistResponse;
import com.lorrenia.starmaker.ui.trendtabs.TabItemBean;
import com.lorrenia.starmaker.user.Account;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** D1: the profile screen, another user's through the /profileinfo route and one's own from the home avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    /**
     * Reads the text of the TextView with the given id; the id must belong to a TextView or the
     * cast fails.
     */
    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<?> cachedMoments() {
        // Reads the feed list of the cached response. After the empty PlaylistResponse saved
        // below, this is null until the refresh stores a real page.
        return RxCache.getInstance().<PlaylistResponse>load("profile_moment_user_1002", PlaylistResponse.class).blockingGet().getFeedList();
    }

    @Test
    public void otherUserFromTheRouteWithFollowConfirmAndPagedMoments() throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        // With one item per page, Bilal's two moments need two requests, so the paging shows in
        // the served log.
        seed.addProperty("page_size", 1);
        backend = Profiles.signIn("asha@example.com", "asha-sings", seed);
        // The link must resolve to an intent that names ProfileActivity.
        Intent next = Account.launch("sm://profileinfo?userId=1002");
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Account.open(ProfileActivity.class, next);
        ViewGroup grid = profile.findViewById(R.id.n5);
        // Waits until that string appears among the grid's visible texts.
        Screens.settleUntil(() -> Screens.texts(grid).contains(profile.getString(R.string.ja)));
        // Bilal's header from the seed: name, ID line and two counts of 1.
        assertEquals(List.of("Bilal", "ID: 1002", "1", "1"), List.of(text(profile, R.id.v8), text(profile, R.id.v6), text(profile, R.id.uv), text(profile, R.id.uw)));
        // The same view is visible on one's own profile, as the second test checks.
        assertEquals(View.GONE, profile.findViewById(R.id.hg).getVisibility());
        // Two moments, one a page: the second page came through the first page's callback.
        assertEquals(3, grid.getChildCount());
        // Streamed from a copy, since requests still arriving would change served during the
        // stream; cursor=1 marks the second page's request.
        assertTrue(new ArrayList<>(backend.served).stream().anyMatch(s -> s.contains("/sm/user/feeds?user_id=1002&cursor=1 200")));
        // A pull to refresh keeps the first page where the next load of the grid reads it first.
        RxCache.getInstance().save("profile_moment_user_1002", new PlaylistResponse()).blockingFirst();
        // Reads the refresh listener from SwipeRefreshLayout's private field, so onRefresh runs as
        // a pull would, without a touch gesture.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(profile.findViewById(R.id.dn))).onRefresh();
        // Waits until the refresh replaces the empty response with one that holds a feed list;
        // with a page size of one, that list holds one moment.
        Screens.settleUntil(() -> cachedMoments() != null);
        assertEquals(1, cachedMoments().size());

        // Asha follows Bilal: the button asks first; cancel keeps the follow, unfollow drops it.
        assertEquals(profile.getString(R.string.h8), text(profile, R.id.uu));
        // Asha already follows Bilal, so the button opens a confirmation instead of calling the
        // backend.
        profile.findViewById(R.id.ka).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Unfollow Bilal?", ((TextView) confirm.findViewById(R.id.r7)).getText().toString());
        // Cancelling closes the dialog and leaves the follow in the backend's store.
        confirm.findViewById(R.id.br).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(backend.store().users.get("1001").follows.contains("1002"));
        profile.findViewById(R.id.ka).performClick();
        // Confirming in a second dialog sends the unfollow. The store and the button text are
        // waited on separately, so the label is only checked once it has changed.
        ShadowDialog.getLatestDialog().findViewById(R.id.c5).performClick();
        Screens.settleUntil(() -> !backend.store().users.get("1001").follows.contains("1002"));
        Screens.settleUntil(() -> profile.getString(R.string.h4).equals(text(profile, R.id.uu)));
        assertEquals(profile.getString(R.string.h4), text(profile, R.id.uu));
        // With no follow in place, the button follows at once, without a dialog.
        profile.findViewById(R.id.ka).performClick();
        Screens.settleUntil(() -> backend.store().users.get("1001").follows.contains("1002"));
        Screens.settleUntil(() -> profile.getString(R.string.h8).equals(text(profile, R.id.uu)));
        // Following again restores exactly the seed's follows, 1002 and 1003.
        assertEquals(Set.of("1002", "1003"), backend.store().users.get("1001").follows);

        // A moment opens the play list of Bilal's moments from that one on.
        grid.getChildAt(0).findViewById(R.id.kv).performClick();
        Intent play = Account.nextStarted();
        assertEquals(PlayListActivity.class.getName(), play.getComponent().getClassName());
        // The play list's URL carries the tapped moment's sm_id and created_on, so the list starts
        // from that moment.
        String url = ((TabItemBean) play.getParcelableExtra("trend_tabs")).getUrl();
        assertTrue(url, url.contains("/sm/user/feeds?user_id=1002&sm_id=5006&created_on=1717632000"));
        Account.open(PlayListActivity.class, play);
        // Opening the list must send exactly that request and get 200, as the served log shows.
        Screens.settleUntil(() -> new ArrayList<>(backend.served).stream().anyMatch(s -> s.contains("sm_id=5006&created_on=1717632000 200")));
        assertTrue(new ArrayList<>(backend.served).stream().anyMatch(s -> s.contains("/sm/user/feeds?user_id=1002&sm_id=5006&created_on=1717632000 200")));
    }

    /** The view as drawn: the colour at its centre. */
    private static int centre(View view) {
        // Draws the view into a bitmap of its laid-out size and reads the middle pixel. The view
        // must already be laid out, because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The own profile, from the home avatar; loading it sends the update event that reloads the home avatar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownProfileFromTheHomeAvatar() throws Exception {
        // Same sign-in as the first test, with null passed instead of a changed seed.
        backend = Profiles.signIn("asha@example.com", "asha-sings", null);
        // Since this login Asha changed her picture elsewhere.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // The backend serves the blue JPEG, and Asha's profileImage points at it, so only data
        // fetched after this change sees it.
        backend.store().images.put("1001/1.jpg", jpeg.toByteArray());
        backend.store().users.get("1001").profileImage = backend.baseUrl() + "images/1001/1.jpg";

        MainActivity main = Account.open(MainActivity.class, new Intent());
        View homeAvatar = main.findViewById(R.id.hh);
        // A condition that never holds makes settleUntil run all 40 rounds, about 6 s, so the home
        // screen has finished loading.
        Screens.settleUntil(() -> false);
        // The home avatar doesn't show the new blue picture at this point.
        assertNotEquals(Color.BLUE, centre(homeAvatar));
        homeAvatar.performClick();
        Intent next = Account.nextStarted();
        while (next != null && !ProfileActivity.class.getName().equals(next.getComponent().getClassName())) next = Account.nextStarted();
        assertEquals("1001", next.getStringExtra("userId"));
        ProfileActivity profile = Account.open(ProfileActivity.class, next);
        // Waits for the profile's own counts to arrive from the backend.
        Screens.settleUntil(() -> "2".equals(text(profile, R.id.uv)));
        assertEquals(List.of("Asha", "ID: 1001", "2", "2"), List.of(text(profile, R.id.v8), text(profile, R.id.v6), text(profile, R.id.uv), text(profile, R.id.uw)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.hg).getVisibility());
        // The follow button is hidden on one's own profile.
        assertEquals(View.GONE, profile.findViewById(R.id.ka).getVisibility());
        // Loading the own profile sends the update event, and the home avatar then reloads and
        // shows the blue picture.
        Screens.settleUntil(() -> centre(homeAvatar) == Color.BLUE);
        assertEquals(Color.BLUE, centre(homeAvatar));
        // On the own profile, this view opens SettingsActivity.
        profile.findViewById(R.id.hg).performClick();
        assertEquals(SettingsActivity.class.getName(), Account.nextStarted().getComponent().getClassName());
    }
}
