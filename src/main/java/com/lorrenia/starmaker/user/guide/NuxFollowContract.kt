/*
 * Declares the MVP contract for the follow step. The view declares no methods. The presenter
 * fetches recommended users and follows a list of users by code, and each call returns an
 * Observable for the caller.
 */
package com.lorrenia.starmaker.user.guide

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.starmaker.user.model.RecommendFriendModel
import io.reactivex.Observable

abstract class NuxFollowContract {
    interface FollowView : MvpView {

    }

    abstract class FollowPresenter : BasePresenter<FollowView>() {
        abstract fun getRecommendedUsers(): Observable<RecommendFriendModel>

        abstract fun followUsers(codes: ArrayList<String>): Observable<ApiResponse>
    }

}
