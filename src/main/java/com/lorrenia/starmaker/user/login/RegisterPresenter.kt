package com.lorrenia.starmaker.user.login

import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.CheckEmailModel
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.Observable

/**
 * Both requests are composed with RxUtils.getRetryTransformer. Nothing is kept here: each call
 * returns a new Observable and the caller owns the subscription.
 */
class RegisterPresenter : RegisterContract.RegisterPresenterBase() {
    override fun register(model: RegisterModel): Observable<LoginResultModel> = UserHelper.register(model).compose(RxUtils.getRetryTransformer())

    /**
     * The second argument is always null from this presenter.
     */
    override fun checkEmail(email: String): Observable<CheckEmailModel> = ApiClient.API.checkEmail(email, null).compose(RxUtils.getRetryTransformer())

    override fun getViewClass(): Class<*> {
        return RegisterContract.RegisterView::class.java
    }
}
