/*
 * Adds pull-to-refresh and paging at the list end to a RecyclerView whose adapter is a
 * LegoAdapter. When a scroll reaches the last item while not loading and with paging enabled, the
 * inner listener sets loading, appends one footer item to the adapter data and calls
 * scheduleVisibleUpdate on the listener. The loading flag stays set until removeFooter runs,
 * directly or through setLoadMoreEnabled(false), so callers must call it after each page arrives.
 * Swipe refreshes go to the listener, and startRefreshing and stopRefreshing drive the spinner.
 */
package com.lorrenia.starmaker.display;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.horadrim.android.ftl.R;
import com.quavarex.lego.LegoAdapter;
import com.lorrenia.common.list.LoadingDelegate;
import com.lorrenia.common.list.LoadingDelegate.LoadingModel;
import com.lorrenia.framework.utils.AndroidUtils;

import java.util.List;

public final class LoadMoreController implements SwipeRefreshLayout.OnRefreshListener {

    LoadMoreListener listener;
    RecyclerView recyclerView;
    boolean loading = false;
    private SwipeRefreshLayout refreshLayout;

    /**
     * A single instance that indexOf and contains find by equals, so the scroll listener adds at
     * most one copy.
     */
    LoadingModel footerItem = new LoadingModel(AndroidUtils.getString2(R.string.il));

    boolean loadMoreEnabled = true;

    private ScrollListener scrollListener = new ScrollListener();

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Unhooks the old layout first so its swipes stop reaching this controller; a null argument
     * throws NullPointerException.
     */
    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener(null);
        }
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The adapter must be set before this call. If it is not a LegoAdapter the method throws, but
     * only after the field is replaced and the scroll listener attached.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
        if (this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter() instanceof LegoAdapter) {
            ((LegoAdapter) this.recyclerView.getAdapter()).register(new LoadingDelegate());
        } else {
            throw new IllegalStateException("recycler must have a lego adapter");
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Re-enabling adds no footer; the next scroll to the end does.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled == enabled) {
            return;
        }
        loadMoreEnabled = enabled;
        if (!loadMoreEnabled) {
            removeFooter();
        }
    }

    /**
     * Clears loading even when no RecyclerView is set, so paging can fire again.
     */
    public void removeFooter() {
        loading = false;
        if (recyclerView == null) {
            return;
        }
        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        List<Object> items = adapter.getData();
        int index = items.indexOf(footerItem);
        if (index >= 0) {
            items.remove(footerItem);
            adapter.notifyItemRemoved(index);
        }
    }

    public void startRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    final class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * RecyclerView also calls onScrolled after a layout change, so a short list that fits on
         * screen can start loading without any scroll.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (LoadMoreController.this.recyclerView == null
                    || !(LoadMoreController.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    || !(LoadMoreController.this.recyclerView.getAdapter() instanceof LegoAdapter)) {
                return;
            }

            LinearLayoutManager layoutManager
                    = (LinearLayoutManager) LoadMoreController.this.recyclerView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            // Prefers the last fully visible item and falls back to the last partly visible one,
            // e.g. when one item is taller than the screen.
            View lastView = layoutManager.findViewByPosition(
                    layoutManager.findLastCompletelyVisibleItemPosition());
            int lastVisibleItem = lastView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(lastView);
            lastVisibleItem = lastVisibleItem == RecyclerView.NO_POSITION
                    ? layoutManager.findLastVisibleItemPosition() : lastVisibleItem;

            // With 20 items, last visible position 19 matches; the footer then makes 21 items, and
            // the loading flag blocks a repeat until removeFooter.
            if (itemCount == (lastVisibleItem + 1)
                    && !loading && loadMoreEnabled && LoadMoreController.this.recyclerView != null) {
                loading = true;
                LegoAdapter adapter = (LegoAdapter) LoadMoreController.this.recyclerView.getAdapter();
                List<Object> items = adapter.getData();
                if (!items.contains(footerItem)) {
                    items.add(footerItem);
                    int size = items.size();
                    adapter.notifyItemRangeInserted(size - 1, 1);
                }
                if (listener != null) {
                    listener.scheduleVisibleUpdate();
                }
            }
        }

    }

    public interface LoadMoreListener {
        void scheduleVisibleUpdate();

        void onRefresh();
    }

}
