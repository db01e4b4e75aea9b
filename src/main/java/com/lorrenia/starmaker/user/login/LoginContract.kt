/*
 * Groups the view and presenter contracts for the main login screen. LoginView exposes only the
 * login type, and LoginPresenter declares the requests and helpers that LoginPresenterImpl
 * implements.
 */
package com.lorrenia.starmaker.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginRespResult
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import io.reactivex.Observable

class LoginContract {


    interface LoginView : MvpView {

        /**
         * Read by the presenter when judging a login result; the implementation uses 0 when no
         * view is attached.
         */
        fun getLoginType(): Int
    }

    abstract class LoginPresenter : BasePresenter<LoginView>() {
        abstract fun requestLoginResult(loginModel: LoginModel): Observable<LoginRespResult>

        abstract fun requestLogin(loginModel: LoginModel): Observable<LoginResultModel>
        abstract fun requestRegister(registerModel: RegisterModel): Observable<LoginResultModel>


        /**
         * Takes the listener type nested in LoginPresenterImpl, which ties the contract to that
         * implementation class.
         */
        abstract fun buildTermsText(listener: LoginPresenterImpl.TermsListener): CharSequence

        abstract fun getRegisterSource(registerModel: RegisterModel): String?

        abstract fun isLoginSuccessful(model: LoginResultModel): Boolean

    }
}
