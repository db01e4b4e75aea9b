/*
 * Drives the app against a local BackendServer seeded with JSON, from the launcher intent through
 * the splash screen to the home feed, and then works with the feed's first card. Each test calls
 * openHomeCard. It points AppPreferences at the server and clears the server's request log once
 * the card shows, so index 0 of served() is the first request the test's own actions cause. Each
 * tap waits until the log reaches an expected length, then checks the request line, the backend
 * store and the card's views. The main field keeps the MainActivity controller so a test can later
 * pause and stop that same activity.
 */
package com.lorrenia.starmaker.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.common.event.AppForegroundChangeEvent;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.JumpDownloadStarMakerActivity;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.ProfileActivity;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.player.PlayerHolder;
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCommentBinder;
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCountBinder;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.view.ComponentAdapter;
import com.lorrenia.starmaker.view.animView.HeartView;
import com.lorrenia.starmaker.view.comment.ReadMoreTextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A3 and the player under the cards: the home feed's first card, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {
    /**
     * Null until openHomeCard runs, which is why tearDown checks it before stopping.
     */
    private BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    /** The launcher intent through the splash (anonymous login) to the home feed; returns its first card. */
    private View openHomeCard(JsonObject seed) throws Exception {
        backend = BackendServer.start(0, seed);
        // Set before any activity is built, so the splash's first requests already go to this
        // server.
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        Screens.freshInstall("en");
        // The splash ends by starting another activity, which Robolectric records instead of
        // launching. The next line waits until one is recorded, and MainActivity is then built
        // from that exact intent.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // A one-element array lets the lambda hand back the card it found, since a lambda may only
        // capture effectively final locals.
        View[] card = new View[1];
        // The condition assigns and tests in one step, so the wait ends already holding the card.
        Screens.settleUntil(() -> (card[0] = shownCard(main.get().getWindow().getDecorView())) != null);
        // Clearing after the feed has loaded drops the login and feed requests, so the first tap's
        // request is served().get(0).
        backend.served.clear();
        return card[0];
    }

    /**
     * The requests served since the log started, without device registrations: the start and FCM's
     * new token each send one, and either can come in after the card shows.
     */
    private List<String> served() {
        // Log entries read like "POST .../likes/5001 200". The trailing space in "/device "
        // therefore matches only a path that ends in /device.
        return backend.served.stream().filter(s -> !s.contains("/device ")).collect(Collectors.toList());
    }

    /** The first row of the shown feed list. */
    static View shownCard(View v) {
        // A depth-first search that returns the first child of the first shown R.id.n1 group that
        // has children. An n1 that is hidden or still empty falls through to the loop, so its
        // subtree is still searched. Null means nothing was found yet, and callers keep waiting.
        if (v.getId() == R.id.n1 && v.isShown() && ((ViewGroup) v).getChildCount() > 0) return ((ViewGroup) v).getChildAt(0);
        // The instanceof test in the loop condition keeps leaf views from being cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View card = shownCard(((ViewGroup) v).getChildAt(i));
            if (card != null) return card;
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Reads HeartView's private int field "state" by reflection, so it can be compared with the
     * HeartState constants.
     */
    private static int heart(View card) throws Exception {
        java.lang.reflect.Field state = HeartView.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(card.findViewById(R.id.du));
    }

    /**
     * The requests argument is the total log length expected after this tap, not the number this
     * tap adds. For example, the second tap passes 2 because one request is already logged.
     */
    private void tap(View card, int id, int requests) throws InterruptedException {
        card.findViewById(id).performClick();
        Screens.settleUntil(() -> served().size() >= requests);
    }

    @After
    public void tearDown() {
        // The backend is null when a test fails before openHomeCard has started a server.
        if (backend != null) backend.stop();
    }

    @Test
    public void likeFollowProfileLinksAndShareOnAHomeCard() throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        // Gives the first recording a description with an "at" anchor for user 1002 and a hashtag.
        // The assertion at 148 expects them to render as "@Bilal #duet".
        seed.getAsJsonArray("recordings").get(0).getAsJsonObject().addProperty("text",
                "Duet with <a id=\"1002\" stage_name=\"Bilal\" type=\"at\"/> <ht type=\"hashtag\" tagname=\"#duet\" url=\"https://m.app.example/topic/duet\"/>");
        View card = openHomeCard(seed);
        String me = UserHelper.getUserId();
        // \p{Cf} removes Unicode format characters, such as direction marks around names, so only
        // the visible text is compared.
        assertEquals("@ Asha", text(card, R.id.vj).replaceAll("\\p{Cf}", ""));
        assertEquals("3", text(card, R.id.v0));

        // The first tap on ky is expected to be served as a POST for recording 5001. The store
        // then lists the user among likedBy, v0 goes from 3 to 4, and the heart state is LIKED.
        tap(card, R.id.ky, 1);
        // The request line is the assertion message, so a failure shows what was actually served.
        assertTrue(served().get(0), served().get(0).matches("POST .*/likes/5001 200"));
        assertTrue(backend.store().recordings.get(0).likedBy.contains(me));
        assertEquals("4", text(card, R.id.v0));
        assertEquals(HeartView.HeartState.LIKED, heart(card));
        // A second tap on the same view reverses the first: a DELETE, the user removed from
        // likedBy, and v0 back to 3.
        tap(card, R.id.ky, 2);
        assertTrue(served().get(1), served().get(1).matches("DELETE .*/likes/5001 200"));
        assertFalse(backend.store().recordings.get(0).likedBy.contains(me));
        assertEquals("3", text(card, R.id.v0));
        assertEquals(HeartView.HeartState.UNLIKED, heart(card));

        // Expected to add followee 1001 for the current user. Afterwards d1 is no longer
        // clickable.
        tap(card, R.id.d1, 3);
        assertTrue(served().get(2), served().get(2).matches("POST .*/users/" + me + "/followees/1001 200"));
        assertTrue(backend.store().users.get(me).follows.contains("1001"));
        assertFalse(card.findViewById(R.id.d1).isClickable());

        // This click starts ProfileActivity with no network request, so the started intent is read
        // at once without waiting.
        card.findViewById(R.id.d0).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("userId"));

        // The description's rich text: each link hands the address it names to the app's router,
        // which (its in-app prefix blanked) passes it on to the "open in the full app" page.
        TextView desc = card.findViewById(R.id.us);
        assertEquals("Duet with @Bilal #duet", desc.getText().toString().replaceAll("\\p{Cf}", ""));
        // The spans are matched to named by index, in the order getSpans returns them. The at-link
        // is expected as a relative profileinfo path for user 1002, and the hashtag as its url
        // attribute unchanged.
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        String[] named = {"profileinfo/?userId=1002", "https://m.app.example/topic/duet"};
        for (int i = 0; i < named.length; i++) {
            // Calls onClick directly, which triggers the span without touch events on the
            // TextView.
            links[i].onClick(desc);
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(JumpDownloadStarMakerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(named[i], opened.getStringExtra("key_url"));
        }

        card.findViewById(R.id.l8).performClick();
        // The dialog may appear only after the main looper runs, so the test waits for it before
        // reading its texts.
        Screens.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[More, Copy Link, Facebook, Cancel]", Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void tweetLikesGoToSmLikeAndARefusedLikeChangesOnlyTheShownCount() throws Exception {
        // Marking the first recording as video with a size routes both like and unlike to POST
        // /sm/like, not to /likes as in the test above.
        JsonObject seed = BackendServer.defaultSeed();
        JsonObject tweet = seed.getAsJsonArray("recordings").get(0).getAsJsonObject();
        tweet.addProperty("sm_type", "video");
        tweet.addProperty("width", 720);
        tweet.addProperty("height", 1280);
        View card = openHomeCard(seed);
        String me = UserHelper.getUserId();
        tap(card, R.id.ky, 1);
        assertTrue(served().get(0), served().get(0).matches("POST .*/sm/like 200"));
        assertTrue(backend.store().recordings.get(0).likedBy.contains(me));
        tap(card, R.id.ky, 2);
        assertTrue(served().get(1), served().get(1).matches("POST .*/sm/like 200"));
        assertFalse(backend.store().recordings.get(0).likedBy.contains(me));
        assertEquals("3", text(card, R.id.v0));

        // The count moves before the request; a refused request leaves the like state, so the
        // next tap likes again and the count moves on.
        backend.store().recordings.remove(0);
        tap(card, R.id.ky, 3);
        assertTrue(served().get(2), served().get(2).matches("POST .*/sm/like 404"));
        assertEquals("4", text(card, R.id.v0));
        // Trace: the card is unliked and shows 3. Tap three shows 4 and is refused, so the state
        // stays unliked. Tap four then likes again and shows 5, not 3.
        tap(card, R.id.ky, 4);
        assertTrue(served().get(3), served().get(3).matches("POST .*/sm/like 404"));
        assertEquals("5", text(card, R.id.v0));
    }

    @Test
    public void theShownCardPlaysAndPausesWhenTheAppGoesToTheBackground() throws Exception {
        List<Integer> states = new ArrayList<>();
        // Subscribed before the card opens, so the states emitted as playback starts are captured.
        Disposable stateListener = PlaybackController.INSTANCE.getPlaybackStateSubject().subscribe(states::add);
        View card = openHomeCard(BackendServer.defaultSeed());
        // States are recorded as plain ints. The test waits for 21 to appear, then checks the
        // player's source and that it is playing.
        Screens.settleUntil(() -> states.contains(21));
        assertEquals("https://media.example/rec/5001.mp4", String.valueOf(PlayerHolder.getInstance().getUri()));
        assertTrue(PlayerHolder.getInstance().isPlaying());
        assertTrue(states.toString(), states.contains(21));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ie).getVisibility());

        List<Boolean> foreground = new ArrayList<>();
        Disposable foregroundListener = RxBus.getInstance().toObservable(AppForegroundChangeEvent.class)
                .subscribe(e -> foreground.add(e.getTargetAppIsForeground()));
        // Cleared so that only states emitted after backgrounding remain. Exactly one, 23, is
        // expected.
        states.clear();
        // Pausing and stopping the only started activity is expected to publish an
        // AppForegroundChangeEvent whose target is not in the foreground.
        main.pause().stop();
        Screens.settleUntil(() -> !foreground.isEmpty());
        assertEquals("[23]", states.toString());
        assertEquals("[false]", foreground.toString());
        // Both sources are shared objects that outlive the test, so the subscriptions are disposed
        // here.
        stateListener.dispose();
        foregroundListener.dispose();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentRowsAndTheirCountHeaderBindInTheCardList() throws Exception {
        View card = openHomeCard(BackendServer.defaultSeed());
        // The card's parent is the feed's RecyclerView, whose ComponentAdapter holds the card
        // models.
        RecyclerView list = (RecyclerView) card.getParent();
        ComponentAdapter adapter = (ComponentAdapter) list.getAdapter();
        PlaylistCommentBinder.CommentModel own = new PlaylistCommentBinder.CommentModel();
        own.setId("c1");
        own.setUserId(UserHelper.getUserId());
        own.setUserName("Me");
        own.setContentStr("Thanks all");
        PlaylistCommentBinder.CommentModel other = new PlaylistCommentBinder.CommentModel();
        other.setId("c2");
        other.setUserId("1002");
        other.setUserName("Bilal");
        // The leading space and twenty repeats make the text long enough to fold. The reply target
        // "Asha" is expected in front, giving "@Asha lovely take!".
        other.setContentStr(" lovely take! " + "Sing it again and again, ".repeat(20));
        other.setReplyUserId("1001");
        other.setReplyUserName("Asha");
        other.setLikeNum(2);
        // Copies the adapter's data and appends a count header and two comments. updateData then
        // replaces the list's data with the copy.
        List<Object> items = new ArrayList<>(adapter.getData());
        items.addAll(List.of(new PlaylistCountBinder.CountModel(0, 2, 0), own, other));
        adapter.updateData(items);

        // row() creates and binds each of the last three positions directly, so they need no
        // scrolling or layout to be read.
        View header = row(list, items.size() - 3), ownRow = row(list, items.size() - 2), otherRow = row(list, items.size() - 1);
        assertEquals("2 comments", text(header, R.id.sc));
        // The own comment has j5 and t0 gone. The other comment has j5 visible, and t0 shows its
        // like count of 2.
        assertEquals(View.GONE, ownRow.findViewById(R.id.j5).getVisibility());
        assertEquals(View.GONE, ownRow.findViewById(R.id.t0).getVisibility());
        assertEquals(View.VISIBLE, otherRow.findViewById(R.id.j5).getVisibility());
        assertEquals("2", text(otherRow, R.id.t0));

        // ReadMoreTextView (inflated from the row's layout) folds the long comment and unfolds it on its label.
        ReadMoreTextView content = otherRow.findViewById(R.id.ic);
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("@Asha lovely take!"));
        assertTrue(content.getText().toString(), content.getText().toString().endsWith(" ..more"));
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The last clickable span is taken as the fold label. After it runs, the text ends with
        // the repeated phrase's final "again, " followed by "less".
        spans[spans.length - 1].onClick(content);
        assertTrue(content.getText().toString().endsWith("again, less"));
    }

    @Test
    public void aMomentInTheAuthorsGridOpensTheirFeedFromThatMoment() throws Exception {
        View card = openHomeCard(BackendServer.defaultSeed());
        card.findViewById(R.id.d0).performClick();
        // Builds the profile screen from the intent the avatar click just recorded.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView[] grid = new RecyclerView[1];
        // Waits until grid R.id.n5 exists and has at least two children, so child 1 can be tapped.
        Screens.settleUntil(() -> (grid[0] = profile.findViewById(R.id.n5)) != null && grid[0].getChildCount() >= 2);
        // Asha's moments, newest first: 5004, then 5001.
        grid[0].getChildAt(1).findViewById(R.id.kv).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), detail.getComponent().getClassName());
        // Cleared so that served().get(0) is the playlist's first request.
        backend.served.clear();
        Activity playlist = Robolectric.buildActivity(PlayListActivity.class, detail).setup().get();
        View[] first = new View[1];
        Screens.settleUntil(() -> (first[0] = shownCard(playlist.getWindow().getDecorView())) != null);
        // The feed request is expected to carry the author 1001, the tapped moment 5001 and that
        // moment's created_on value. The list then holds exactly one item.
        assertTrue(served().toString(), served().get(0).matches("GET .*/sm/user/feeds\\?user_id=1001&sm_id=5001&created_on=1717200000 200"));
        assertEquals("First try at this one", text(first[0], R.id.us).replaceAll("\\p{Cf}", ""));
        assertEquals(1, ((RecyclerView) first[0].getParent()).getAdapter().getItemCount());
    }

    /** Creates and binds the list's row at a position, as the list does when it scrolls there. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The position's view type picks which layout the adapter inflates. The returned itemView
        // is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
