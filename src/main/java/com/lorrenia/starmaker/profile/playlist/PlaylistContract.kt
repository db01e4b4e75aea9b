/*
 * Declares the contract between the playlist screen and its presenter: View lists the screen
 * actions that BasePlaylistPresenter calls, and Presenter adds loadData, refresh and updateContent
 * to a BasePresenter bound to that View.
 */
package com.lorrenia.starmaker.profile.playlist

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.framework.log.source.LogSource

interface PlaylistContract {
    interface View : MvpView {
        fun showFirstLoading()
        fun showNetworkError(msg: String)
        fun showModels(models: List<Any>, isMore: Boolean)
        fun showEmptyView(title: String, subTitle: String?)
        fun checkLoadMoreDelayed()
        fun onRequestComplete()
        fun showErrorToast(msg: String)
        fun runVisibleUpdate()
        fun refreshListDelayed()
    }

    abstract class Presenter : BasePresenter<PlaylistContract.View>(), LogSource {
        abstract fun loadData(loadMore: Boolean)
        abstract fun updateContent(filterData: Boolean)
        abstract fun refresh()
    }
}
