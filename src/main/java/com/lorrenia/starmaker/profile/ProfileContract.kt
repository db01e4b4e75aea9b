/*
 * Pairs the profile screen's view with its presenter. The view shows a loaded user, an error or a
 * completed action. The presenter's getViewClass is final and returns View2, so subclasses cannot
 * change it.
 */
package com.lorrenia.starmaker.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.model.UserModelWrapper

interface ProfileContract {
    interface View2 : MvpView {
        fun showUser(user: UserModelWrapper?)
        fun showError()
        fun showActionSuccess()
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun follow(userId: String?)
        abstract fun block(userId: String?)
        abstract fun unblock(userId: String?)
        final override fun getViewClass(): Class<View2> {
            return View2::class.java
        }
    }
}
