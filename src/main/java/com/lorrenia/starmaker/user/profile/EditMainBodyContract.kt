/*
 * Pairs the edit-main-body view and presenter types; neither declares methods of its own.
 */
package com.lorrenia.starmaker.user.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView

interface EditMainBodyContract {

    interface View2 : MvpView

    abstract class Presenter : BasePresenter<View2>()
}
