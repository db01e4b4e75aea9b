/*
 * Shows a vertically paged list of playlist video cards driven by a PlaylistViewModel, whose Rx
 * subjects supply the list contents, the refresh spinner, the load-more footer state and the error
 * and warning states. onViewCreated wires the adapter, layout manager, scroll listener,
 * LoadMoreController and PagerSnapHelper onto the recycler. onActivityCreated then creates the
 * view model and subscribes to it, so the view model must not be touched before that. After each
 * non-empty update and each settled scroll, the card at the first visible position is rebound
 * through its BindableItem component, and more data is requested when the user nears a trailing
 * loading row. Follow updates and TextHolder bus events patch matching VideoModel items in place,
 * then refresh the adapter.
 */
package com.lorrenia.starmaker.ui.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.horadrim.android.ftl.R
import com.lorrenia.common.list.LoadingDelegate
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.common.BindableItem
import com.lorrenia.starmaker.display.LoadMoreController
import com.lorrenia.starmaker.misc.TextHolder
import com.lorrenia.starmaker.player.PlayerHolder
import com.lorrenia.starmaker.ui.trendtabs.TabItemBean
import com.lorrenia.starmaker.ui.playlist.model.TweetBean
import com.lorrenia.starmaker.ui.playlist.data.VideoModel
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCommentBinder
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCountBinder
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.view.ComponentAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TrendPlaylistFragment : BaseFragment(), LoadMoreController.LoadMoreListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // legoAdapter is a field and outlives the view, so each view creation resets it before
        // registering its components again.
        legoAdapter.removeAll()
        legoAdapter.notifyDataSetChanged()
        // The card adapter is labelled with the tab name, falling back to the host
        // BasePageActivity's page. Page and source are both null when the host is not a
        // BasePageActivity.
        legoAdapter.register(PlaylistCardAdapter(context, adapterListener, mTrendTab?.name
                ?: (activity as? BasePageActivity)?.page, (activity as? BasePageActivity)?.source))
        legoAdapter.register(PlaylistCountBinder())
        legoAdapter.register(PlaylistCommentBinder().also { it.activity = requireActivity() })
        rccRecycler.adapter = legoAdapter
        rccRecycler.layoutManager = layoutManager
        rccRecycler.addOnScrollListener(scrollListener)
        refreshHelper.setListener(this)
        refreshHelper.setRecyclerView(rccRecycler)
        refreshHelper.setRefreshLayout(mRefreshLayout)
        // Paged snapping makes a scroll settle with one card at the first visible position, which
        // is the position bindFirstVisibleItem rebinds.
        snapHelper.attachToRecyclerView(rccRecycler)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The screen is kept on only when the fragment has an activity with a window.
        activity?.window?.let { window ->
            DeviceUtils3.keepScreenOn(window)
        }
        super.onActivityCreated(savedInstanceState)
        // viewModel is lateinit and assigned only here. dispatchVisible, scheduleVisibleUpdate,
        // onRefresh and the card listener would throw UninitializedPropertyAccessException if they
        // ran earlier.
        viewModel = ViewModelProviders.of(this).get(PlaylistViewModel::class.java)
        viewModel.pageInfo = mTrendTab
        mContentContainer.setWarningClickListener { viewModel.refresh() }

        // Every subscription below moves to the main thread before touching views or the adapter.
        addDisposable(viewModel.itemsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { items: List<Any> -> updateView(items) })
        addDisposable(viewModel.loadingSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) {
                        refreshHelper.startRefreshing()
                    } else {
                        refreshHelper.stopRefreshing()
                    }
                })

        // Only a true value changes the container, switching it to its loading state; false leaves
        // the current state as it is.
        addDisposable(viewModel.emptySubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it)
                        mContentContainer.showLoading()
                })

        // When the view model reports that there are no more pages, the load-more footer is
        // dropped.
        addDisposable(viewModel.loadMoreSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!it)
                        refreshHelper.removeFooter()
                })

        // A URL error disables load-more, and a false value enables it again.
        addDisposable(viewModel.urlErrorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshHelper.setLoadMoreEnabled(!it)
                })

        addDisposable(viewModel.errorSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { message: String -> showError(message) })

        // The follow flag is written on an io thread, and only the first card whose tweet author
        // matches the event's user is changed. The adapter is then refreshed on the main thread.
        addDisposable(
                UserHelper.observeUserUpdate()
                        .observeOn(Schedulers.io())
                        .doOnNext { event ->
                            legoAdapter.data?.firstOrNull { s -> (s as? VideoModel)?.tweetBean?.userId == event.userID }?.let {
                                (it as VideoModel).tweetBean?.user?.isFollowed = event.enabled
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { legoAdapter.refreshData() }
        )
        // The first card whose tweetId equals the bus event's value gets its shareNum raised by
        // one on a computation thread. The list is then refreshed on the main thread.
        addDisposable(
                RxBus.getInstance().toObservable(TextHolder::class.java)
                        .observeOn(Schedulers.computation())
                        .doOnNext { event ->
                            legoAdapter.data?.firstOrNull { s -> (s as? VideoModel)?.tweetBean?.tweetId == event.value }?.let {
                                (it as VideoModel?)?.tweetBean?.apply {
                                    shareNum++

                                }
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { legoAdapter.refreshData() }
        )
    }

    /**
     * Becoming visible reloads the data. The first visible card is rebound on both visible and
     * hidden transitions.
     */
    override fun dispatchVisible(isVisibleToUser: Boolean) {
        super.dispatchVisible(isVisibleToUser)
        if (isVisibleToUser)
            viewModel.refresh()
        bindFirstVisibleItem(rccRecycler)
    }

    private fun showError(message: String) {
        PlayerHolder.instance.pause()
        mContentContainer.showNetworkWarning(message)
    }

    /**
     * Maps the item at the first visible position to its component class and looks that component
     * up. It calls bind only when the component is a BindableItem and a view holder exists. With
     * no visible children the position is -1, getOrNull gives null and the method returns early.
     * The cast fails if the recycler uses a layout manager other than LinearLayoutManager.
     */
    private fun bindFirstVisibleItem(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleItemObject = legoAdapter.data.getOrNull(firstVisibleItem)
        val cls = getItemClass(firstVisibleItemObject) ?: return
        val adapter = legoAdapter.findComponent(cls)
        val holder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem)
        if (adapter is BindableItem<*, *> && holder != null && firstVisibleItemObject != null) {
            (adapter as BindableItem<RecyclerView.ViewHolder, Any?>).bind(holder, firstVisibleItemObject)
        }
    }

    /**
     * Only VideoModel items have a bindable component. Every other row, such as a loading row,
     * gives null and is skipped.
     */
    private fun getItemClass(item: Any?): Class<*>? {
        return when (item) {
            is VideoModel -> PlaylistCardAdapter::class.java
            else -> null
        }
    }

    private val layoutManager by lazy { LinearLayoutManager(context) }
    private val legoAdapter = ComponentAdapter()
    private val refreshHelper = LoadMoreController()
    private val mRefreshLayout: SwipeRefreshLayout by bindView(R.id.dn)
    private val mContentContainer: ContentContainer by bindView(R.id.dm)
    private val rccRecycler: RecyclerView by bindView(R.id.n1)
    private lateinit var viewModel: PlaylistViewModel
    private val snapHelper by lazy { PagerSnapHelper() }

    /**
     * Read lazily from the "trend_tabs" argument that newInstance stores. It is null when the
     * fragment was built without that argument.
     */
    private val mTrendTab: TabItemBean? by lazy { arguments?.getParcelable<TabItemBean>("trend_tabs") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.di, container, false)
    }


    override fun scheduleVisibleUpdate() {
        viewModel.loadMore(true)
    }

    /**
     * A non-empty list replaces the adapter data. The first-card rebind and the load-more check
     * are each delayed 300 ms so they run after the new items are laid out.
     */
    private fun updateView(items: List<Any>) {
        if (items.size > 0) {
            legoAdapter.updateData(items)
            rccRecycler.postDelayed({ bindFirstVisibleItem(rccRecycler); }, 300)
            // 列表发生了改变需要切换到正常状态
            mContentContainer.showContent()
            // The retry transformer is applied to the delayed load-more check.
            addDisposable(
                    Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .compose(RxUtils.getRetryTransformer())
                            .subscribe { loadMoreIfNeeded() })
        } else {
            PlayerHolder.instance.pause()
            // An empty result is shown as a network-style warning built from a string resource.
            val warning: String = AndroidUtils.getString2(R.string.d8)
            showError(warning)
        }
    }

    /**
     * 当需要时加载更多
     */
    private fun loadMoreIfNeeded() {
        // Works out the index of the last visible row. It is -1 when nothing is visible or the
        // layout manager is of another kind.
        val layoutManager = rccRecycler.layoutManager
        val lastItemIndex = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).lastOrNull() ?: -1
            else -> -1
        }
        // More data is loaded only near the end of a list that ends in a loading row. For example,
        // with 10 items the last visible index must be at least 7: index 7 triggers loadMore when
        // item 9 is a LoadingModel, and index 6 does not.
        val needLoadMore = lastItemIndex >= 0 && lastItemIndex >= legoAdapter.data.size - 3
                && legoAdapter.data?.getOrNull(legoAdapter.data.lastIndex) is LoadingDelegate.LoadingModel
        if (needLoadMore) {
            viewModel.loadMore(false)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // State 0 is RecyclerView's idle state, so the rebind and the load-more check run once
            // per settled scroll, not on every scroll frame.
            if (newState == 0) {
                bindFirstVisibleItem(recyclerView)
                loadMoreIfNeeded()
            }
        }
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    companion object {

        /**
         * Use this instead of the constructor so that mTrendTab can find the tab under
         * "trend_tabs".
         */
        fun newInstance(trendTab: TabItemBean): TrendPlaylistFragment {
            val arguments = Bundle()
            arguments.putParcelable("trend_tabs", trendTab)
            val fragment = TrendPlaylistFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private val adapterListener = object : PlaylistCardAdapter.PlaylistCardListener {

        // A follow request is sent only for a user who is not already followed. Its key joins the
        // view model's hash code with the user ID, and a null user ID is sent as an empty string.
        // UserActionCallback receives the result together with the source map.
        override fun onFollowClick(item: TweetBean?, source: MutableMap<String, Any?>) {
            viewModel.let { vm ->
                item?.user?.let { userModel ->
                    if (!userModel.isFollowed) {
                        UserHelper.followUser("${vm.hashCode()}${userModel.userID}", userModel.userID ?: "").subscribe(PlaylistViewModel.UserActionCallback(userModel, vm, source))
                    }
                }
            }
        }

        // Like toggling goes through the class-level PlaylistViewModel.toggleLike with the tweet
        // and source map, not through this fragment's view model instance.
        override fun onLikeClick(item: TweetBean?, source: MutableMap<String, Any?>) {
            viewModel.let {
                PlaylistViewModel.toggleLike(item, source)

            }
        }

    }
}
