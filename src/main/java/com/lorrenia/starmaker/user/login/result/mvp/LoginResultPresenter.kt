/*
 * Base presenter for login results. It pins the view class to LoginResultView and leaves handling
 * a possibly null result and its source string to subclasses.
 */
package com.lorrenia.starmaker.user.login.result.mvp

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.starmaker.user.model.LoginRespResult

abstract class LoginResultPresenter : BasePresenter<LoginResultView>() {

    final override fun getViewClass(): Class<*> = LoginResultView::class.java

    abstract fun onLoginResult(result: LoginRespResult?, from: String)
}
