/*
 * Callbacks a login-result view implements: showing and hiding loading, and receiving a successful
 * login result.
 */
package com.lorrenia.starmaker.user.login.result.mvp

import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.model.LoginResultModel

interface LoginResultView : MvpView {

    fun showLoading()

    fun onLoginSuccess(result: LoginResultModel)

    fun hideLoading()
}
