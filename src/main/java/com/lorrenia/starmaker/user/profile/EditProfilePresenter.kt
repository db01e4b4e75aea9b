/*
 * Sends an edited profile to the server through ApiClient and reports back to the view. Success
 * calls onSaveSuccess, server and network errors become short toasts, and onFinish calls
 * setSaving(false). The view is reached through ?., so no call is made while no view is attached.
 */
package com.lorrenia.starmaker.user.profile

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.AppResources
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.network.ApiClient

class EditProfilePresenter() : EditProfileContract.Presenter() {

    /**
     * Failures go through getRetryTransformer before the observer sees them.
     */
    override fun saveProfile(model: EditProfileModel) {
        ApiClient.API.editProfile(model)
                .compose(RxUtils.getRetryTransformer())
                .subscribe(object : ApiObserver<Any>() {
                    override fun onFinish() {
                        view?.setSaving(false)
                    }

                    override fun onError(code: Int, message: String?) {
                        // A null server message falls back to the generic unknown-error string.
                        ToastUtils.showShortToast(message ?: AndroidUtils.getString2(AppResources.StringRes.tip_unknown_error))
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShortToast(AndroidUtils.getString2(AppResources.StringRes.network_error))
                    }

                    override fun onSuccess(t: Any) {
                        view?.onSaveSuccess()
                    }
                })

    }

    /**
     * Names the interface the attached view must implement.
     */
    override fun getViewClass(): Class<*>? = EditProfileContract.View2::class.java


}
