/*
 * Defines the MVP contract for the language step. The view receives adapter rows with default
 * codes and a save confirmation. The presenter saves the chosen codes and maps codes to display
 * names.
 */
package com.lorrenia.starmaker.user.guide

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView

abstract class NuxLanguageContract {
    interface LanguageView : MvpView {
        fun onLanguagesLoaded(data: List<Any>, defaultSelectedList: ArrayList<String>)
        fun onSaveSuccess()
    }

    abstract class LanguagePresenter : BasePresenter<LanguageView>() {
        /**
         * Final, so every presenter implementation binds to LanguageView.
         */
        final override fun getViewClass(): Class<LanguageView> {
            return LanguageView::class.java
        }

        abstract fun saveLanguages(codeLists: ArrayList<String>)
        abstract fun filterLanguages(languageNames: ArrayList<String>): ArrayList<String>
    }
}
