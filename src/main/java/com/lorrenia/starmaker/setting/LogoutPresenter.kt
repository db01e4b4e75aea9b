/*
 * A presenter with no view logic. Its static logout passes the logout-all flag on to
 * UserHelper.logoutAndNotify.
 */
package com.lorrenia.starmaker.setting

import android.app.Activity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.UserHelper

class LogoutPresenter : BasePresenter<MvpView>() {

    override fun getViewClass(): Class<*> {
        return MvpView::class.java
    }

    companion object {
        @JvmStatic
        fun logout(activity: Activity, logoutAll: Boolean) {
            UserHelper.logoutAndNotify(logoutAll)

        }
    }
}
