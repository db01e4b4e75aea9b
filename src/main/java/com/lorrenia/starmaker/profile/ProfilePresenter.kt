/*
 * Runs the profile screen's network actions through ApiObserver callbacks and reports results to
 * the attached view, which may be null by the time a reply arrives. follow loads a profile with
 * retry, while block and unblock go through UserHelper with a per-presenter tag. Failures show a
 * toast, using a string resource when the server gives no message.
 */
package com.lorrenia.starmaker.profile

import com.horadrim.android.ftl.R
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.profile.event.ProfileUpdateEvent
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.EmptyHolder
import com.lorrenia.starmaker.user.model.UserModelWrapper

class ProfilePresenter : ProfileContract.Presenter() {
    override fun follow(userId: String?) {
        val ob = object : ApiObserver<UserModelWrapper>() {
            override fun onSuccess(model: UserModelWrapper?) {
                // A loaded profile is saved locally, and a ProfileUpdateEvent posted on RxBus,
                // only when it belongs to the signed-in user. Other users' profiles are shown but
                // not stored.
                if (model?.user?.userID == UserHelper.userId) {
                    UserHelper.saveUser(model?.user)
                    RxBus.getInstance().post(ProfileUpdateEvent())
                }
                // The view receives the model even when it is null.
                view?.showUser(model)
            }

            override fun onError(code: Int, message: String?) {
                ToastUtils.showShortToast(AndroidUtils.getString2(R.string.n7))
                view?.showError()
            }

            override fun onNetworkError() {
                ToastUtils.showShortToast(AndroidUtils.getString2(R.string.j4))
                view?.showError()
            }

            override fun onFinish() {
            }
        }
        ApiManager.api.getUserProfile(userId)
                .compose(RxUtils.getRetryTransformer())
                .subscribe(ob)
        addDisposable(ob.disposable)
    }

    override fun block(userId: String?) {
        // The tag joins this instance's hash code and the id, so 12345 and "u9" give "12345u9". A
        // null id yields "12345null", while the id argument itself falls back to an empty string.
        val tag = hashCode().toString() + userId
        UserHelper.followUser(tag, userId ?: "")
                .subscribe(object : ApiObserver<EmptyHolder>() {
                    override fun onSuccess(model: EmptyHolder) {
                        ToastUtils.showShortToast(AndroidUtils.getString2(R.string.h5))
                        view?.showActionSuccess()
                    }

                    // Errors here only show a toast; the view is not told, so it keeps its current
                    // state.
                    override fun onError(code: Int, message: String?) {
                        ToastUtils.showShortToast(if (message.isNullOrEmpty()) AndroidUtils.getString2(R.string.h3) else message)
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShortToast(AndroidUtils.getString2(R.string.dt))
                    }

                    override fun onFinish() {
                    }

                })
    }

    override fun unblock(userId: String?) {
        val tag = hashCode().toString() + userId
        UserHelper.unfollowUser(tag, userId ?: "")
                .subscribe(object : ApiObserver<ApiResponse>() {
                    override fun onSuccess(model: ApiResponse) {
                        view?.showActionSuccess()
                    }

                    override fun onError(code: Int, message: String?) {
                        com.lorrenia.framework.utils.ToastUtils.showShortToast(
                                if (message != null) {
                                    message
                                } else {
                                    AndroidUtils.getString2(R.string.h3)
                                })
                    }

                    override fun onNetworkError() {
                        com.lorrenia.framework.utils.ToastUtils.showShortToast(R.string.j4)
                    }

                    override fun onFinish() {
                    }

                })

    }
}
