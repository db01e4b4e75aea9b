/*
 * Declares the presenter contract for the profile step. Each network method returns an Observable
 * for the caller to subscribe to, while extractCroppedBitmap works synchronously on a crop result
 * Intent. The view interface declares no methods.
 */
package com.lorrenia.starmaker.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.model.SuggestStageNameModel
import com.lorrenia.starmaker.user.model.UserProfileWrapper
import io.reactivex.Observable

abstract class NuxProfileContract {
    interface ProfileView : MvpView {
    }

    /**
     * The shown implementation sets no schedulers, so the caller decides threading and owns the
     * subscription.
     */
    abstract class ProfilePresenter : BasePresenter<ProfileView>() {
        /**
         * 查询注册来源
         */
        abstract fun getRegisterInfo(): Observable<UserProfileWrapper>

        /**
         * 推荐用户名
         */
        abstract fun getNameSuggestions(name: String): Observable<SuggestStageNameModel>

        /**
         * 提取剪切的图片
         */
        abstract fun extractCroppedBitmap(data: Intent): Bitmap

        /**
         * 更新用户资料
         */
        abstract fun updateProfile(model: EditProfileModel): Observable<ApiResponse>

        /**
         * 保存头像
         */
        abstract fun uploadAvatar(bitmap: Bitmap): Observable<ApiResponse>
    }

}
