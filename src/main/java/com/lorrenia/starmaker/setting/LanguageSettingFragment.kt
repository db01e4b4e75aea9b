/*
 * Shows the current app language and content language from AppPreferences on a settings screen,
 * and opens SelectLanguageAct when the language row is tapped. When a stored display name is
 * empty, a string resource is shown in its place, so the labels are never blank. The
 * content-language row is visible only while AppPreferences.needContentLanguageSet is true. Every
 * view lookup goes through bindView, so the views are read only after onCreateView has inflated
 * the layout.
 */
package com.lorrenia.starmaker.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.horadrim.android.ftl.R
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.setting.language.SelectLanguageAct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class LanguageSettingFragment : BaseFragment() {

    private val mLanguage: TextView by bindView(R.id.pm)
    private val mLayContainerLanguage: LinearLayout by bindView(R.id.k6)
    private val mLinearChangeContentLanguage: View by bindView(R.id.cr)
    private val mTVSettingsLangContent: TextView by bindView(R.id.pl)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.b8, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mLayContainerLanguage.visibility = View.VISIBLE
        mLinearChangeContentLanguage.visibility = View.GONE
        // SelectLanguageAct writes settingLanguageShowName, and an empty value there gets the same
        // R.string.hz text as the first picker entry, the one with empty codes.
        mLanguage.text = if (AppPreferences.settingLanguageShowName.isEmpty()) AndroidUtils.getString2(R.string.hz) else AppPreferences.settingLanguageShowName
        mLinearChangeContentLanguage.visibility = if (AppPreferences.needContentLanguageSet) View.VISIBLE else View.GONE

        // This follows the same empty-to-default rule as the app language label, but uses
        // R.string.hs as the fallback.
        if (!TextUtils.isEmpty(AppPreferences.settingContentLanguageShowName)) {
            mTVSettingsLangContent.text = AppPreferences.settingContentLanguageShowName
        } else {
            mTVSettingsLangContent.text = AndroidUtils.getString2(R.string.hs)
        }
        // The listener reaches the host through fragment.activity, so a tap that arrives after
        // detach starts nothing.
        mLayContainerLanguage.setOnClickListener(LanguageClickListener(this))
        // Clicks on the content language row are observed but not acted upon
        addDisposable(RxView.clicks(mLinearChangeContentLanguage).throttleFirst(1200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(NoopConsumer))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds its fragment so it can start SelectLanguageAct from that fragment's host activity.
     */
    private class LanguageClickListener(private val fragment: LanguageSettingFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.activity?.let {
                it.startActivity(Intent(it, SelectLanguageAct::class.java))
            }
        }
    }

    private object NoopConsumer : Consumer<Any> {
        override fun accept(t: Any) {
        }
    }
}
