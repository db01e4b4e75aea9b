/*
 * Robolectric tests of ContentContainer, the view that switches among loading, content, warning
 * and empty states. Each test inflates the layout inside a set-up Activity, calls the container's
 * show methods and reads which child views are visible through shown(). Timed behaviour is checked
 * by advancing the paused main looper with idle(), so delayed posts run only when the test allows.
 * The reload test switches the shadowed network state between clicks and reads the latest toast.
 */
package com.lorrenia.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.common.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentContainerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The moments list layout, a ContentContainer around the list, on a screen. */
    private ContentContainer inflate() {
        // setup() takes the Activity through create, start and resume before the layout is set on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.horadrim.android.ftl.R.layout.c3);
        return activity.findViewById(com.horadrim.android.ftl.R.id.dm);
    }

    /** Which of loading, content, warning and empty are visible, e.g. "content". */
    private static String shown(ContentContainer container) {
        View content = container.findViewById(R.id.contentcontainer_content);
        StringBuilder shown = new StringBuilder();
        // The two arrays are matched by index, so views[i] is reported as names[i]; a new state
        // view needs an entry at the same position in both.
        View[] views = {container.loadingView, content, container.warningView, container.emptyView};
        String[] names = {"loading", "content", "warning", "empty"};
        for (int i = 0; i < views.length; i++) {
            // Visible views are joined with "+" in array order, so loading over content reads
            // "loading+content".
            if (views[i].getVisibility() == View.VISIBLE) shown.append(shown.length() > 0 ? "+" : "").append(names[i]);
        }
        return shown.toString();
    }

    private static void idle(long millis) {
        // The paused looper runs only the messages that fall due within the given time, which is
        // how the tests step through posted delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void eachStateShowsOnlyItsViewAndDelayedLoadingWaitsHalfASecond() {
        ContentContainer container = inflate();
        // A newly inflated container starts in the content state.
        assertEquals("content", shown(container));
        container.showLoading();
        assertEquals("loading", shown(container));
        container.showEmpty();
        assertEquals("empty", shown(container));
        container.showWarningWithReload("Could not load");
        assertEquals("warning", shown(container));
        assertEquals("Could not load", container.warningView.message.getText().toString());
        assertEquals(app.getString(R.string.common_reload), container.warningView.buttonText.getText().toString());

        container.showLoadingDelayed();
        // Delayed loading leaves the content showing at first; at 499 ms the loading view is still
        // hidden, and one more millisecond makes 500, when it appears over the content rather than
        // in its place.
        assertEquals("content", shown(container));
        idle(499);
        assertEquals("content", shown(container));
        idle(1);
        assertEquals("loading+content", shown(container));

        // A warning shown during the delay keeps the late loading away.
        container.showContent();
        container.showLoadingDelayed();
        container.showWarningWithReload("Could not load");
        // 600 ms is past the 500 ms delay, so a loading still pending would have run by now.
        idle(600);
        assertEquals("warning", shown(container));
    }

    @Test
    public void loadingBarsStopWhileTheContainerIsHiddenAndMoveAgainWhenShown() throws Exception {
        ContentContainer container = inflate();
        container.showLoading();
        // The bar animation is read by reflection from the private field animator of
        // STLoadingView, so renaming that field breaks this test.
        Field animator = STLoadingView.class.getDeclaredField("animator");
        animator.setAccessible(true);
        ValueAnimator bars = (ValueAnimator) animator.get(container.loadingView);
        assertTrue(bars.isStarted());
        // Hiding the whole container, not the loading view itself, stops the animator, and showing
        // it again restarts it.
        container.setVisibility(View.GONE);
        assertFalse(bars.isStarted());
        container.setVisibility(View.VISIBLE);
        assertTrue(bars.isStarted());
    }

    @Test
    public void reloadRunsOnlyWhenTheNetworkIsUp() {
        ContentContainer container = inflate();
        // A one-element array lets the lambda count clicks, since a local int cannot be changed
        // inside it.
        int[] reloads = {0};
        container.showWarningWithReload("Could not load");
        container.setWarningClickListener(v -> reloads[0]++);
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));

        // With no active network and Wi-Fi reported disconnected, the click must not reach the
        // listener and a network-error toast is shown instead.
        network.setActiveNetworkInfo(null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        container.warningView.refreshButton.performClick();
        // Runs what is already queued on the main looper before the toast is read.
        idle(0);
        assertEquals(0, reloads[0]);
        TextView toast = ShadowToast.getLatestToast().getView()
                .findViewById(com.lorrenia.starmaker.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(app.getString(R.string.network_error), toast.getText().toString());

        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        container.warningView.refreshButton.performClick();
        // Once a connected mobile network is active, one click runs the listener once.
        assertEquals(1, reloads[0]);
    }
}
