/*
 * Defines the profile edit exchange: the presenter saves an EditProfileModel, and the view hears
 * of success and of changes to the saving state.
 */
package com.lorrenia.starmaker.user.profile

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.model.EditProfileModel

interface EditProfileContract {
    interface View2 : MvpView {
        fun onSaveSuccess()
        fun setSaving(saving: Boolean)
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun saveProfile(model: EditProfileModel)
    }

}
