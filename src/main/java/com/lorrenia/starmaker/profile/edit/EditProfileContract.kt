/*
 * Declares the model-view-presenter pair for profile editing. View2 receives a bitmap, user data,
 * single field values and loading toggles. Presenter is tied to View2 through BasePresenter; it
 * takes activity-result intents and single-field edits, and exposes a current user that may be
 * null.
 */
package com.lorrenia.starmaker.profile.edit

import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.user.model.UserModel

interface EditProfileContract {
    interface View2 : MvpView {
        fun showAvatar(image: Bitmap)
        fun onSaveSuccess()
        fun showUserInfo(user: UserModel)
        fun showBirthday(birthday: String)
        fun showLocation(location: String)
        fun showGender(gender: Int)
        fun showLoading()
        fun hideLoading()
    }

    abstract class Presenter : BasePresenter<View2>() {
        abstract fun handleAvatarResult(intent: Intent?)
        abstract fun setUploading(uploading: Boolean)
        abstract fun refreshUserInfo()
        abstract fun onPhotoPicked(intent: Intent?)
        /**
         * saveField and isValidChange take the same four arguments, so a caller can check a change
         * and then save it with identical values.
         */
        abstract fun saveField(name: String, value: String, type: Int, genderText: String)
        abstract fun isValidChange(name: String, value: String, type: Int, genderText: String): Boolean
        abstract val currentUser: UserModel?
    }
}
