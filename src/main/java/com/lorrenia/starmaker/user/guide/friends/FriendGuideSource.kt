/*
 * Supplies the data for the onboarding follow step: it follows the chosen ids on behalf of the
 * current user and fetches recommended friends. Both calls pass through the shared retry
 * transformer before subscribers see them.
 */
package com.lorrenia.starmaker.user.guide.friends

import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.guide.NuxFollowContract
import com.lorrenia.starmaker.user.model.RecommendFriendModel
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.Observable

class FriendGuideSource : NuxFollowContract.FollowPresenter() {
    override fun followUsers(targetIds: ArrayList<String>): Observable<ApiResponse> {
        // A null current user id is sent as an empty string rather than skipping the call.
        return ApiClient.API.followUsers(UserHelper.userId ?: "", targetIds).compose(RxUtils.getRetryTransformer())
    }

    override fun getRecommendedUsers(): Observable<RecommendFriendModel> {
        return ApiClient.API.recommendFriends("nux_friend", 1, UserPrefs.isNvUser, AppPreferences.contentLanguageCode).compose(RxUtils.getRetryTransformer())
    }

    override fun getViewClass(): Class<*> = NuxFollowContract.FollowView::class.java
}
