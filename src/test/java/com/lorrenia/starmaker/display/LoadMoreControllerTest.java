/*
 * Checks LoadMoreController's footer rule on a real RecyclerView whose LegoAdapter holds two text
 * rows. A scroll that reaches the end appends the controller's own footerItem and calls
 * scheduleVisibleUpdate, counted here in loads. Further scrolls add nothing while the footer is
 * there; removeFooter re-arms it, and disabling load-more removes it and stops both the footer and
 * the calls.
 */
package com.lorrenia.starmaker.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.list.TextDelegate;
import com.quavarex.lego.LegoAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreControllerTest {

    /** Lays the list out and reports a scroll to the controller, as a swipe to the end does. */
    private static void scroll(LoadMoreController controller, RecyclerView list) {
        // Robolectric lays nothing out by itself, so the list is measured and laid out by hand on
        // a 1080x1920 area; with only two rows, the last one is on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // onScrolled is called directly with zero deltas, in place of a real scroll event reaching
        // the inner listener.
        controller.new ScrollListener().onScrolled(list, 0, 0);
    }

    @Test
    public void footerIsAddedOnceAtTheEndAndRemovedWhenLoadEndsOrIsDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        LegoAdapter adapter = new LegoAdapter();
        adapter.register(new TextDelegate());
        list.setAdapter(adapter);
        LoadMoreController controller = new LoadMoreController();
        controller.setRecyclerView(list);
        // A one-element array so the anonymous listener can increment the count.
        int[] loads = {0};
        controller.setListener(new LoadMoreController.LoadMoreListener() {
            @Override public void scheduleVisibleUpdate() {
                loads[0]++;
            }

            @Override public void onRefresh() {
            }
        });
        // Two rows, so after the first scroll the footer is at index 2 and the count is 3.
        adapter.updateData(List.of(new TextDelegate.Model("a"), new TextDelegate.Model("b")));

        scroll(controller, list);
        assertEquals(3, adapter.getItemCount());
        assertSame(controller.footerItem, adapter.getData().get(2));
        assertEquals(1, loads[0]);
        // Second scroll with the footer already present: still 3 rows and 1 call.
        scroll(controller, list);
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, loads[0]);

        // After removal the count drops to 2, and the next scroll adds the footer back and calls
        // again: 3 rows, 2 calls.
        controller.removeFooter();
        assertEquals(2, adapter.getItemCount());
        scroll(controller, list);
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, loads[0]);

        // Disabling removes the footer at once, back to 2 rows, and a later scroll neither adds it
        // nor calls the listener.
        controller.setLoadMoreEnabled(false);
        assertEquals(2, adapter.getItemCount());
        scroll(controller, list);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, loads[0]);
    }
}
