/*
 * Tests how LegoAdapter picks a row component for each model and how it diffs updates. The first
 * test registers Row components whose model type is fixed by an anonymous subclass, and reads
 * which one was picked from the tag on the created view. The second loads the diff rules through
 * the state manager and records the adapter's change notifications with an observer.
 */
package com.quavarex.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.list.TextDelegate;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCommentBinder.CommentModel;
import com.lorrenia.starmaker.user.adapter.UserRecommendCell;
import com.quavarex.lego.factory.LegoFactory;
import com.quavarex.lego.factory.UserLegoFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegoAdapterTest {

    /** A row component named by its tag; M is given by each anonymous subclass. */
    abstract static class Row<M> extends d<RecyclerView.ViewHolder, M> {
        /**
         * Tags the created view, so a test can tell which component made a row.
         */
        final String name;

        Row(String name) {
            this.name = name;
        }

        @Override public RecyclerView.ViewHolder a(ViewGroup parent) {
            View view = new View(parent.getContext());
            view.setTag(name);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) { };
        }

        /**
         * Left empty, because the tests only look at which component creates the row.
         */
        @Override public void a(RecyclerView.ViewHolder holder, M model) {
        }
    }

    private static Object rowOf(LegoAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The view type is resolved for the position, a holder is created for it, and that
        // holder's tag is returned.
        return adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).itemView.getTag();
    }

    @Test
    public void componentIsChosenByNearestRegisteredClass() {
        LegoAdapter adapter = new LegoAdapter();
        // The anonymous subclass keeps Number as its generic supertype argument, where reflection
        // can read it.
        adapter.register(new Row<Number>("number") { });
        adapter.register(new TextDelegate());
        // 1 is an Integer and 2L is a Long, both Numbers; the String has no component.
        adapter.setData(List.of(1, 2L, new TextDelegate.Model("a"), "no component"));
        assertEquals("number", rowOf(adapter, 0));
        assertEquals("number", rowOf(adapter, 1));
        assertTrue(adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(2)) instanceof TextDelegate.TextHolder);
        // A model with no registered component throws rather than falling back to some default
        // row.
        assertThrows(IllegalStateException.class, () -> adapter.getItemViewType(3));

        adapter.register(new Row<Integer>("integer") { });
        // Once an Integer component exists, Integer picks it as the nearer class, while Long still
        // resolves to Number.
        assertEquals("integer", rowOf(adapter, 0));
        assertEquals("number", rowOf(adapter, 1));
        adapter.register(new Row<Integer>("integer, later") { });
        // A second registration for the same class replaces the first.
        assertEquals("integer, later", rowOf(adapter, 0));
    }

    private static CommentModel comment(String id, String userName, int likeNum) {
        CommentModel model = new CommentModel();
        model.setId(id);
        model.setUserName(userName);
        model.setLikeNum(likeNum);
        return model;
    }

    @Test
    public void updatesAreDiffedByTheRegisteredFactoryRules() {
        // Splash runs loader 1, which registers the playlist rules; app start registered the user ones.
        StateManager.getInstance().runLoader(1, null);
        // After the loader runs, comment models get LegoFactory rules and the user cells get
        // UserLegoFactory rules.
        assertTrue(DiffFactoryRegistry.get(CommentModel.class) instanceof LegoFactory);
        assertTrue(DiffFactoryRegistry.get(UserRecommendCell.ItemModel.class) instanceof UserLegoFactory);

        LegoAdapter adapter = new LegoAdapter();
        List<String> events = new ArrayList<>();
        // Each notification is recorded as a short string so that a whole update can be compared
        // in one list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start);
            }

            @Override public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "+" + count);
            }
        });
        adapter.updateData(List.of(comment("1", "ann", 0), comment("2", "bob", 0)));
        // Into an empty adapter, two items arrive as a single insert at 0.
        assertEquals(List.of("inserted 0+2"), events);

        // Same ids: the first row's like count changed; the second differs only in a field the
        // rules do not compare.
        events.clear();
        CommentModel second = comment("2", "bob renamed", 0);
        adapter.updateData(List.of(comment("1", "ann", 5), second));
        // Only row 0 is reported; the renamed second row counts as unchanged.
        assertEquals(List.of("changed 0"), events);

        // The shown instance changed in place is compared with its hash when it was shown.
        events.clear();
        second.setLike(true);
        // A new list holding the same instances is passed, so only the in-place change to the
        // second row can differ.
        adapter.updateData(new ArrayList<>(adapter.getData()));
        assertEquals(List.of("changed 1"), events);

        events.clear();
        adapter.updateData(List.of(comment("3", "cy", 0), second));
        // Replacing id 1 with id 3 is a removal and an insert at 0, and the row with id 2 is not
        // reported.
        assertEquals(List.of("removed 0+1", "inserted 0+1"), events);
    }
}
