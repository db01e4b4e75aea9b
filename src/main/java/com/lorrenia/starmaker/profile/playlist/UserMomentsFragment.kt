/*
 * Shows a user's moments in a three-column grid fed by UserMomentsDataSource, which reads the user
 * id from the "userId" argument. The presenter pushes models and states through the
 * PlaylistContract.View callbacks, and the fragment switches ContentContainer between loading,
 * empty, warning and content. checkLoadMore drives loading more: it runs after each showModels,
 * when scrolling settles and after a 300 ms timer. It asks the presenter for the next page only
 * when the last item is the loading footer near the visible end. Full-span footers and tip rows
 * share one span lookup with the spacing decoration.
 */
package com.lorrenia.starmaker.profile.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.horadrim.android.ftl.R
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.list.LoadMoreDelegate
import com.lorrenia.common.list.LoadingDelegate
import com.lorrenia.common.list.NoMoreDataDelegate
import com.lorrenia.common.list.TrendLoadMoreDelegate
import com.lorrenia.common.list.LoadTipsItem
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.BaseMvpPresenterFragment
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.profile.GridSpacingDecoration
import com.lorrenia.starmaker.user.UserHelper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 用户主页的动态列表
 */
class UserMomentsFragment : BaseMvpPresenterFragment<PlaylistContract.Presenter, PlaylistContract.View>(), PlaylistContract.View {
    companion object {
        /**
         * 创建 layoutManager 并且给 RecyclerView 添加 ItemDecoration
         */
        private fun createLayoutManager(fragment: UserMomentsFragment): GridLayoutManager {
            // Must run after mRecyclerView is bound, because it adds the decoration. It is reached
            // lazily when mLayoutManager is first used in onViewCreated.
            val layoutManager = GridLayoutManager(fragment.requireContext(), 3)
            val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val data = fragment.mAdapter.data
                    // Loading, no-more-data, tip and trend-load-more rows fill all three spans;
                    // every other model takes one cell.
                    return when {
                        data[position] is LoadingDelegate.LoadingModel -> 3
                        data[position] is NoMoreDataDelegate.NoMoreDataModel -> 3
                        data[position] is LoadTipsItem.Model -> 3
                        data[position] is TrendLoadMoreDelegate.Model -> 3
                        else -> 1
                    }
                }
            }
            layoutManager.spanSizeLookup = spanSizeLookup
            // The same lookup is given to the decoration so it leaves these full-width rows
            // without gaps.
            fragment.mRecyclerView.addItemDecoration(GridSpacingDecoration(spanSizeLookup = spanSizeLookup))
            return layoutManager
        }
    }

    private val mSwipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.dn)
    private val mContentContainer: ContentContainer by bindView(R.id.dm)
    private val mRecyclerView: RecyclerView by bindView(R.id.n5)
    private val mAdapter by lazy { LegoAdapter() }
    private val mLayoutManager: GridLayoutManager by lazy { createLayoutManager(this) }
    /**
     * A single tips model is reused; showErrorToast rewrites its title each time it is shown.
     */
    private val mTrendLoadTipsComponent by lazy { LoadTipsItem.Model(AndroidUtils.getString2(R.string.il)) }
    private lateinit var mOrientationHelper: OrientationHelper
    /**
     * Read in onViewCreated and used to size the empty and warning views: 40 dp when
     * UserHelper.isCurrentUserId holds, otherwise 100 dp.
     */
    private var userId: String? = null
    override fun createPresenter(): PlaylistContract.Presenter {
        return UserMomentsDataSource(arguments?.getString("userId"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.c3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = arguments?.getString("userId")
        mAdapter.removeAll()
        mAdapter.register(PlaylistItemDelegate(requireContext()))
        mAdapter.register(LoadingDelegate())
        mAdapter.register(LoadMoreDelegate())
        mAdapter.register(NoMoreDataDelegate())
        mAdapter.register(TrendLoadMoreDelegate())
        mAdapter.register(LoadTipsItem())
        mContentContainer.setWarningClickListener(View.OnClickListener { presenter.loadData(false) })
        // Starts the refresh spinner 10 px higher than its default start offset.
        mSwipeRefreshLayout.setProgressViewOffset(false, mSwipeRefreshLayout.progressViewStartOffset - 10, mSwipeRefreshLayout.progressViewEndOffset)
        mSwipeRefreshLayout.setColorSchemeColors(AndroidUtils.getColor2(R.color.eq))
        mSwipeRefreshLayout.setOnRefreshListener {
            presenter.loadData(false)
        }
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.itemAnimator = com.quavarex.lego.util.NoChangeItemAnimator()
        mRecyclerView.adapter = mAdapter
        mOrientationHelper = OrientationHelper.createVerticalHelper(mLayoutManager)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Pagination is checked once scrolling comes to rest, not on every onScrolled
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore()
                }
            }
        })

        mContentContainer.showContent()
    }

    override fun showErrorToast(msg: String) {
        // Acts only when the last row is still the loading footer. That row is swapped in place
        // for the tips row carrying msg, so the size is unchanged and one item rebinds. With 10
        // items, index 9 changes from loading to tips.
        if (mAdapter.data.getOrNull(mAdapter.data.lastIndex) is LoadingDelegate.LoadingModel) {
            mAdapter.data.removeAt(mAdapter.data.lastIndex)
            mTrendLoadTipsComponent.title = msg
            mAdapter.data.add(mTrendLoadTipsComponent)
            mAdapter.notifyItemChanged(mAdapter.data.lastIndex)
        }
    }

    /**
     * 显示列表为空时的提示文案
     */
    override fun showEmptyView(emptyTip: String, emptyAction: String?) {
        // The action text is replaced only when one is given; otherwise the container keeps its
        // earlier message.
        if (emptyAction != null) {
            mContentContainer.setWarningConnectMessage(emptyAction)
        }
        mContentContainer.showNetworkWarning(emptyTip)
    }

    override fun showNetworkError(msg: String) {
        mContentContainer.hideWarningIcon()
        // Tapping the warning retries with loadData(false), the same call as pull-to-refresh.
        mContentContainer.setWarningClickListener(View.OnClickListener { presenter.loadData(false) })
        val layoutParams = mContentContainer.getmWarningView().layoutParams
        layoutParams.height = AndroidUtils.dpToPxInt(if (UserHelper.isCurrentUserId(userId)) 40 else 100)
        mContentContainer.showWarningWithReload(msg)
    }

    override fun showModels(data: List<Any>, isReloadData: Boolean) {
        // An empty list shows the empty state and returns before the adapter is touched, so any
        // rows it already holds stay in it.
        if (data.isEmpty()) {
            mContentContainer.hideEmptyIcon()
            mContentContainer.getmEmptyView().layoutParams.height = AndroidUtils.dpToPxInt(if (UserHelper.isCurrentUserId(userId)) 40 else 100)
            mContentContainer.showEmpty()
            return
        }
        mContentContainer.showContent()
        if (isReloadData) {
            mAdapter.updateData(data)
        } else {
            mAdapter.setData(data)
            mAdapter.refreshData()
        }
        // Checked right away because a short page may already show the loading footer without any
        // scroll.
        checkLoadMore()
    }

    override fun refreshListDelayed() {
        // Item decorations are invalidated 300 ms later so their offsets are recomputed.
        mRecyclerView.postDelayed({ mRecyclerView.invalidateItemDecorations() }, 300)
    }

    private fun checkLoadMore() {
        val lastPosition = findLastVisiblePosition()
        // Loads more when the last visible position is within the final three items and the last
        // item is the loading footer. With 20 items, position 17 triggers (17 >= 17) but 16 does
        // not, and -1 never triggers.
        val isTriggerLoadMore = lastPosition >= 0 && lastPosition >= (mAdapter.data.size - 3) && mAdapter.data.getOrNull(mAdapter.data.lastIndex) is LoadingDelegate.LoadingModel
        if (isTriggerLoadMore) {
            presenter.refresh()
        } else {
            runVisibleUpdate()
        }
    }

    override fun runVisibleUpdate() {
        // Stops an ongoing scroll once the very last item is visible.
        if (findLastVisiblePosition() == mAdapter.data.size - 1) {
            mRecyclerView.stopScroll()
        }
    }

    /**
     * 查找最后一个可见的 item
     */
    private fun findLastVisiblePosition(): Int {
        // GridLayoutManager extends LinearLayoutManager, so the grid takes the first branch. The
        // staggered branch picks the highest position across its spans. An unknown manager returns
        // -1, which checkLoadMore treats as no load.
        return when (mRecyclerView.layoutManager) {
            is LinearLayoutManager -> {
                (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
            is StaggeredGridLayoutManager -> {
                val staggeredLayout = mRecyclerView.layoutManager as StaggeredGridLayoutManager
                staggeredLayout.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            }
            else -> {
                -1
            }
        }
    }

    override fun onRequestComplete() {
        mSwipeRefreshLayout.isRefreshing = false
        mRecyclerView.alpha = 1f
    }

    override fun showFirstLoading() {
        mContentContainer.showLoadingDelayed()
    }

    override fun checkLoadMoreDelayed() {
        // The timer's disposable is kept through addDisposable, and after 300 ms it runs
        // checkLoadMore.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxUtils.getRetryTransformer())
                .subscribe { checkLoadMore() })
    }

    override fun dispatchVisible(isVisible: Boolean) {
        super.dispatchVisible(isVisible)
        // Each time the fragment becomes visible it loads with true, whereas the retry and
        // pull-to-refresh paths pass false.
        if (isVisible) {
            presenter.loadData(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
