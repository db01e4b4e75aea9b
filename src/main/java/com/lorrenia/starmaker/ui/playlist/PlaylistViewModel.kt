/*
 * Loads a paged feed of playlist items from a URL, keeps the accumulated list and reports loading,
 * empty, error and item state through Rx subjects. refresh replaces the list from pageInfo's URL.
 * Each mapped response yields both items and the next-page URL stored in sourceUrl, which loadMore
 * follows to append. loadGeneration lets loadMore results that began before a refresh be dropped,
 * and requestedIds is shared by every mapper and cleared on refresh. The nested callback and the
 * companion handle follow analytics and like toggling.
 */
package com.lorrenia.starmaker.ui.playlist

import androidx.lifecycle.ViewModel
import com.horadrim.android.ftl.R
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlParamUtils
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.subscribeSilently
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.activity.MainActivity
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.api.ApiService
import com.lorrenia.starmaker.like.unlikeRecording
import com.lorrenia.starmaker.like.likeRecording
import com.lorrenia.starmaker.like.likeTweet
import com.lorrenia.starmaker.like.unlikeTweet
import com.lorrenia.starmaker.ui.playlist.data.FeedVideoMapper
import com.lorrenia.starmaker.ui.playlist.model.TweetBean
import com.lorrenia.starmaker.ui.trendtabs.TabItemBean
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.EmptyHolder
import com.lorrenia.starmaker.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PlaylistViewModel : ViewModel() {

    //region params
    var pageInfo: TabItemBean? = null
    private val mApiService: ApiService by lazy { ApiManager.api }
    /**
     * Next-page URL taken from the latest mapped response; null or blank means checkSourceUrl
     * reports no further pages.
     */
    private var sourceUrl: String? = ""
    private var isLoading = false
    private var isLoadingMore = false
    /**
     * Counts automatic refetches after empty responses; onFinish stops at 3.
     */
    private var retryCount = 0
    @Volatile
    private var loadGeneration = 0
    /**
     * The same list instance is emitted on every itemsSubject update, so subscribers hold a live
     * reference to it.
     */
    private val items = arrayListOf<Any>()
    /**
     * Handed to every FeedVideoMapper created here and emptied when a new fetch starts.
     */
    private val requestedIds = hashSetOf<String>()
    //endregion

    //region subjects
    val loadingSubject = BehaviorSubject.createDefault(false)
    val emptySubject = BehaviorSubject.createDefault(false)
    val loadMoreSubject = BehaviorSubject.createDefault(false)
    val urlErrorSubject = BehaviorSubject.createDefault(false)
    val errorSubject: BehaviorSubject<String> = BehaviorSubject.create()
    val itemsSubject: PublishSubject<MutableList<Any>> = PublishSubject.create()
    //endregion

    fun refresh() {
        fetchPlaylist(pageInfo?.url)
    }

    private fun fetchPlaylist(url: String?) {
        // A blank URL only reports an error; the loading flags and generation stay untouched.
        if (url.isNullOrBlank()) {
            errorSubject.onNext("url is null")
            return
        }
        // A fetch already in flight wins; later calls are dropped, not queued.
        if (isLoading) return
        requestedIds.clear()
        isLoading = true
        loadGeneration++
        // A non-blank smId is appended as router_sm_id (and then cleared); otherwise the url passed
        // in is used unchanged.
        val url = MainActivity.smId
            ?.takeIf { it.isNotBlank() }
            ?.let { UrlParamUtils.appendParams(url, "router_sm_id", it) }
            ?.apply { MainActivity.clearSmId() }
            ?.takeIf { it.isNotBlank() }
            ?: url
        mApiService.getUrl(url)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // With items already shown, the loading indicator is raised; on a first load the
                // empty state is raised instead, and onFinish lowers it only once items exist.
                if (items.size > 0) {
                    loadingSubject.onNext(true)
                } else {
                    emptySubject.onNext(true)
                }
            }
            .map(FeedVideoMapper(requestedIds))
            .doOnNext { sourceUrl = it.second }
            .map { it.first }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<List<Any>>() {
                override fun onSuccess(model: List<Any>) {
                    // An empty response keeps the previous items but still re-emits them.
                    if (model.size > 0) {
                        items.clear()
                        items.addAll(model)
                    }
                    itemsSubject.onNext(items)
                }

                override fun onError(code: Int, message: String?) {
                    val msg = if (message.isNullOrBlank()) AndroidUtils.getString2(R.string.e0) else message
                    errorSubject.onNext(msg)
                    ToastUtils.showShortToast(msg)
                }

                override fun onNetworkError() {
                    ToastUtils.showShortToast(AndroidUtils.getString2(R.string.j4))
                    errorSubject.onNext(AndroidUtils.getString2(R.string.j4))
                }

                override fun onFinish() {
                    // isLoading is cleared before the retry below, otherwise that fetchPlaylist
                    // call would hit the in-flight guard and return.
                    isLoading = false
                    loadingSubject.onNext(false)
                    if (items.size > 0) {
                        emptySubject.onNext(false)
                    }
                    // Data arrived but left no items: the fetch is repeated with the next URL that
                    // same response produced. For example, an empty first page pointing to u2
                    // triggers fetchPlaylist(u2) and retryCount 1; after three such rounds no more
                    // retries happen.
                    if (this.isDataReceived && items.size == 0) {
                        if (!sourceUrl.isNullOrBlank() && retryCount < 3) {
                            retryCount++
                            fetchPlaylist(sourceUrl)
                        }
                    }
                }
            })
    }

    fun loadMore(silent: Boolean) {
        // One page request at a time; silent only suppresses the toast when no next URL exists.
        if (isLoadingMore) return
        if (!checkSourceUrl(silent)) return
        isLoadingMore = true
        val generation = loadGeneration
        mApiService.getUrl(sourceUrl)
            .subscribeOn(Schedulers.io())
            .map(FeedVideoMapper(requestedIds))
            .doOnNext { if (generation == loadGeneration) sourceUrl = it.second }
            .map { it.first }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<List<Any>>() {
                override fun onSuccess(model: List<Any>) {
                    if (generation != loadGeneration) return
                    if (model.size > 0) {
                        items.addAll(model)
                    }
                    itemsSubject.onNext(items)
                }

                override fun onError(code: Int, message: String?) {
                    ToastUtils.showShortToast(if (message.isNullOrBlank()) AndroidUtils.getString2(R.string.e0) else message)
                }

                override fun onNetworkError() {
                    ToastUtils.showShortToast(AndroidUtils.getString2(R.string.j4))
                }

                override fun onFinish() {
                    isLoadingMore = false
                    loadMoreSubject.onNext(false)
                    // Re-checking after every page makes urlErrorSubject fire once the feed has no
                    // further URL.
                    checkSourceUrl(silent)
                }
            })
    }

    fun checkSourceUrl(silent: Boolean): Boolean {
        // On a missing URL, returns false, signals urlErrorSubject and shows a toast unless silent
        // is set.
        if (sourceUrl.isNullOrBlank()) {
            urlErrorSubject.onNext(true)
            if (!silent) {
                ToastUtils.showShortToast(AndroidUtils.getString2(R.string.j_))
            }
            return false
        } else {
            return true
        }
    }


    /**
     * Observer for a follow request: it toasts on success or error and, in onFinish, writes
     * target, self, data source and a success/failed result into the caller's params map before
     * tracking the follow event.
     */
    class UserActionCallback(
        private val userModel: UserModel,
        private val viewModel: PlaylistViewModel,
        private val params: MutableMap<String, Any?>
    ) : ApiObserver<EmptyHolder>() {
        override fun onSuccess(model: EmptyHolder) {
            ToastUtils.showShortToast(AndroidUtils.getString2(R.string.h5))
        }

        override fun onFinish() {
            val userId = userModel.userID
            val selfId = UserHelper.userId
            val success = this.isDataReceived

            val dataSource = StateManager.getInstance().topPageName
            val topPageSource = StateManager.getInstance().topPageSource
            // Null ids are left out of the map rather than stored as null.
            if (userId != null) {
                params["target_id"] = userId
            }
            if (selfId != null) {
                params["user_id"] = selfId
            }
            params["data_source"] = dataSource
            params["result"] = if (success) "success" else "failed"
            Analytics.trackFollow(dataSource, topPageSource, params)
        }

        override fun onError(code: Int, message: String?) {
            ToastUtils.showShortToast(if (message.isNullOrEmpty()) AndroidUtils.getString2(R.string.h3) else message)
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(AndroidUtils.getString2(R.string.j6))
        }
    }

    companion object {
        /**
         * The analytics event is named for the intended state and logged before the request.
         * isLiked flips only in doOnNext when the call emits, so a request that never emits leaves
         * the local flag unchanged. Record tweets send the recording id plus the tweet id; other
         * tweets send only the tweet id.
         */
        fun toggleLike(tweet: TweetBean?, params: MutableMap<String, Any?>) {
            if (tweet != null) {
                val willLike = !tweet.isLiked
                val dataSource = StateManager.getInstance().topPageName
                val topPageSource = StateManager.getInstance().topPageSource
                params["data_source"] = dataSource
                val event = if (willLike) "like" else "unlike"
                Analytics.trackEvent(dataSource, event, topPageSource, params)
                if (tweet.tweetType == "record") {
                    // The function is picked from the state before toggling, so a liked item gets
                    // the unlike call.
                    val likeCall = if (tweet.isLiked) ::unlikeRecording else ::likeRecording
                    (
                        likeCall.invoke(tweet.recoding?.recording?.id ?: "", tweet.tweetId ?: "")
                            .compose(RxUtils.getRetryTransformer())
                            .doOnNext { tweet.isLiked = tweet.isLiked.not() }
                    ).subscribeSilently()
                } else {
                    val likeCall = if (tweet.isLiked) ::unlikeTweet else ::likeTweet
                    (
                        likeCall.invoke(tweet.tweetId ?: "")
                            .compose(RxUtils.getRetryTransformer())
                            .doOnNext { tweet.isLiked = tweet.isLiked.not() }
                    ).subscribeSilently()

                }
            }
        }
    }
}
