/*
 * Drives a paged playlist screen. loadData fetches the first page through a cache step and
 * replaces the held models. refresh fetches the next page by the stored cursor and appends to the
 * models, and updateContent renders them with a footer. Both paths map each response into a pair
 * of items and cursor, save the cursor in keyword, and pass only the items on. isRequesting and
 * isRefreshing keep each path to one request at a time, and loadData cancels a running refresh
 * through disposable.
 */
package com.lorrenia.starmaker.profile.playlist

import com.horadrim.android.ftl.R
import com.lorrenia.common.list.LoadingDelegate
import com.lorrenia.common.list.NoMoreDataDelegate
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.CollectionUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.ui.playlist.data.FeedVideoMapper
import com.lorrenia.starmaker.ui.playlist.model.PlaylistResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

abstract class BasePlaylistPresenter : PlaylistContract.Presenter() {
    /**
     * Set by loadData and cleared only in RefreshObserver.onFinish; while it is true, further
     * loadData calls return at once.
     */
    private var isRequesting = false
    /**
     * Keeps refresh calls from overlapping; cleared in refresh's onFinish, or forced false by
     * loadData after it cancels the refresh.
     */
    private var isRefreshing = false
    /**
     * Rows on screen without the footer; loadData results replace them and refresh results are
     * appended.
     */
    private val mModels: ArrayList<Any> by lazy {
        ArrayList<Any>()
    }
    /**
     * Holds only the refresh subscription, so loadData can cancel a next-page request that is
     * still running.
     */
    private var disposable: Disposable? = null
    // Paging cursor taken from the last response; blank means no further page
    private var keyword: String? = ""

    override fun loadData(loadMore: Boolean) {
        if (isRequesting) return

        isRequesting = true
        // The previous cursor is dropped; the new one is set when this response is mapped in
        // doOnNext.
        keyword = null
        if (disposable != null && !disposable!!.isDisposed)
            disposable?.dispose()
        // Reset after the cancel so refresh is not left blocked by the cancelled request.
        isRefreshing = false

        // The first-load indicator appears only on an empty screen; otherwise the old list stays
        // until the response replaces it.
        if (!hasModels()) view?.showFirstLoading()

        val subscriber = RefreshObserver(this)
        getDataObservable()
                .run { if (loadMore)
                    this.compose(RxUtils.cacheTransformer(getCacheKey(), PlaylistResponse::class.java))
                else {
                    // The response passes on and is saved under the cache key that a later load reads
                    RxUtils.cacheAndPass(getCacheKey(), this)
                }
                }
                .map(FeedVideoMapper())
                .doOnNext(Consumer<Pair<List<Any>, String>> { notNull ->
                    keyword = notNull.second
                })
                .map(PageListMapper)
                .compose(RxUtils.getRetryTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun updateContent(filterData: Boolean) {
        val list = mutableListOf<Any>().apply {
            addAll(mModels)
        }
        // Footer choice: 10 models with cursor p2 give 11 rows ending in the loading row, while a
        // null or all-space cursor gives the no-more row. With no models no footer is added and an
        // empty list is shown.
        if (!keyword?.trim().isNullOrEmpty() && hasModels()) {
            list.add(mLoadingMoreModel)
        } else if (hasModels()) {
            list.add(mNoMoreModel)
        }
        view?.showModels(list, filterData)
    }

    override fun refresh() {
        if (isRefreshing) return

        isRefreshing = true
        // Appends a page rather than replacing: new items go after the existing models, and
        // filterData true is passed on to showModels.
        val subscriber = object : ApiObserver<List<Any>>() {
            override fun onSuccess(data: List<Any>) {
                view?.runVisibleUpdate()
                mModels.addAll(data)
                updateContent(true)
                view?.checkLoadMoreDelayed()
            }

            override fun onFinish() {
                isRefreshing = false
            }

            override fun onError(code: Int, message: String) {
                view?.showErrorToast(AndroidUtils.getString2(R.string.n7))
            }

            override fun onNetworkError() {
                view?.showErrorToast(AndroidUtils.getString2(R.string.j4))

            }

        }
        // Requests the page named by the current cursor; the cursor in the response replaces it
        // for the next call.
        ApiManager.api.getUrl(keyword)
                .map(FeedVideoMapper())
                .doOnNext(Consumer<Pair<List<Any>, String>> {
                    keyword = it.second
                })
                .map(RefreshListMapper)
                .compose(RxUtils.getRetryTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
        disposable = subscriber.disposable
    }

    override fun getViewClass() = PlaylistContract.View::class.java

    /**
     * Handles the loadData result: it replaces all models with the response and clears
     * isRequesting when done.
     */
    private class RefreshObserver(private val presenter: BasePlaylistPresenter) : ApiObserver<List<Any>>() {
        override fun onSuccess(responseModel: List<Any>) {
            // An empty result on an empty screen only re-renders, which shows an empty list with
            // no footer. An empty result while models exist falls through and clears them.
            if (CollectionUtils.isEmpty(responseModel) && !presenter.hasModels()) {
                presenter.updateContent(true)
                return
            }

            presenter.mModels.clear()
            presenter.mModels.addAll(responseModel)
            if (presenter.hasModels())
                presenter.view?.refreshListDelayed()
            presenter.updateContent(false)
            presenter.view?.checkLoadMoreDelayed()

        }

        /**
         * Runs after success or failure, and is the only place isRequesting is cleared.
         */
        override fun onFinish() {
            presenter.view?.onRequestComplete()
            presenter.isRequesting = false
        }

        /**
         * The empty view appears only when nothing is listed, but the toast appears on every
         * error.
         */
        override fun onError(code: Int, message: String) {
            if (!presenter.hasModels())
                presenter.view?.showEmptyView(AndroidUtils.getString2(R.string.dq), AndroidUtils.getString2(R.string.ki))
            ToastUtils.showShortToast(AndroidUtils.getString2(R.string.n7))
        }

        /**
         * On a network failure with items on screen, the items stay and nothing else is shown.
         */
        override fun onNetworkError() {
            if (!presenter.hasModels())
                presenter.view?.showNetworkError(AndroidUtils.getString2(R.string.j4))
        }
    }

    protected fun hasModels() = mModels.isNotEmpty()
    /**
     * One shared instance, reused as the footer row each time updateContent runs.
     */
    private val mLoadingMoreModel: LoadingDelegate.LoadingModel by lazy {
        LoadingDelegate.LoadingModel(AndroidUtils.getString2(R.string.il))
    }
    private val mNoMoreModel: NoMoreDataDelegate.NoMoreDataModel by lazy {
        NoMoreDataDelegate.NoMoreDataModel(AndroidUtils.getString2(R.string.ja))
    }

    protected abstract fun getDataObservable(): Observable<PlaylistResponse>
    protected abstract fun getCacheKey(): String

    /**
     * Drops the cursor from the mapped pair; doOnNext has already saved it before this step.
     */
    private object PageListMapper : Function<Pair<List<Any>, String>, List<Any>> {
        override fun apply(t: Pair<List<Any>, String>) = t.first
    }

    private object RefreshListMapper : Function<Pair<List<Any>, String>, List<Any>> {
        override fun apply(t: Pair<List<Any>, String>) = t.first
    }
}
