/*
 * Declares the view and presenter pair for an email login screen: the presenter sends a
 * verification email or logs in with email and password, and the view shows errors and toggles its
 * button.
 */
package com.lorrenia.starmaker.user.login

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView

/**
 * This specifies the contract between the view and the presenter.
 */
abstract class EmailLoginContract {

    interface EmailLoginView : MvpView {
        fun showError()
        fun setButtonEnabled(enabled: Boolean)
    }

    abstract class EmailLoginPresenter : BasePresenter<EmailLoginView>() {
        abstract fun sendVerificationEmail(email: String?)
        abstract fun loginWithEmail(email: String?, password: String?)
    }
}
