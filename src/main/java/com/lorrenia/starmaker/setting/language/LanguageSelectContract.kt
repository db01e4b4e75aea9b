package com.lorrenia.starmaker.setting.language

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpView
import com.lorrenia.starmaker.setting.language.locale.LanguageInfo
import java.util.Locale

/**
 * Pairs the abstract language presenter, which lists entries and applies a locale, with View2,
 * which adds nothing to MvpView.
 */
interface LanguageSelectContract {
    abstract class Presenter : BasePresenter<View2>() {
        abstract fun setLanguage(locale: Locale?)
        abstract fun getLanguageEntities() : List<LanguageInfo>
    }

    interface View2: MvpView {
    }
}
