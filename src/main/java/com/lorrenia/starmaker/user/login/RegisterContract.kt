/*
 * Pairs a view with no methods and a presenter whose two calls each return an Observable for the
 * caller to subscribe to: checkEmail checks an address, and register submits a RegisterModel for a
 * login result.
 */
package com.lorrenia.starmaker.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.model.CheckEmailModel
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import io.reactivex.Observable

class RegisterContract {
    interface RegisterView : MvpView {
    }

    abstract class RegisterPresenterBase : BasePresenter<RegisterView>() {

        abstract fun register(registerModel: RegisterModel): Observable<LoginResultModel>

        abstract fun checkEmail(email: String): Observable<CheckEmailModel>
    }
}
