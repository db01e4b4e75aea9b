/*
 * Lists the languages in a RecyclerView through a LegoAdapter with a LanguageAdapter registered on
 * it. The entries come from the presenter once, in onCreate. A selection stores the entry's
 * display name in AppPreferences, where LanguageSettingFragment reads it, and then hands the
 * entry's locale to the presenter. The toolbar's navigation button closes the screen with
 * RESULT_CANCELED.
 */
package com.lorrenia.starmaker.setting.language

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.setting.language.adapter.LanguageAdapter
import com.lorrenia.starmaker.setting.language.holder.LanguageHolder

class SelectLanguageAct : MvpActivity<LanguageSelectContract.View2, LanguageSelectContract.Presenter>() , LanguageSelectContract.View2,LanguageAdapter.OnLanguageSelectedListener {

    private val toolBar: Toolbar by bindView(R.id.rt)
    private val rccLanguage : RecyclerView by bindView(R.id.ak)

    override fun createPresenter(): LanguageSelectContract.Presenter {
        // The presenter gets this activity so it can change the language through it and finish it.
        return LanguagePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.af)
        setSupportActionBar(toolBar)
        toolBar.setNavigationOnClickListener(CloseClickListener(this))
        val adapter = com.quavarex.lego.LegoAdapter()
        adapter.removeAll()
        // The LanguageAdapter gets this activity as its listener, so taps on rows come back to
        // onLanguageSelected.
        adapter.register(LanguageAdapter(this))
        rccLanguage.layoutManager = LinearLayoutManager(this)
        rccLanguage.adapter = adapter
        adapter.updateData(getPresenter().getLanguageEntities())

    }

    override fun onLanguageSelected(languageHolder: LanguageHolder) {
        // The name is stored before setLanguage, which may finish this activity. A missing entity
        // stores "", which LanguageSettingFragment replaces with its default label.
        AppPreferences.settingLanguageShowName = languageHolder.languageEntity?.name  ?: ""
        getPresenter().setLanguage(languageHolder.languageEntity?.locale)
    }

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    /**
     * Marks the result as cancelled and finishes the activity without changing any preference.
     */
    private class CloseClickListener(private val activity: SelectLanguageAct) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    companion object {
    }
}
