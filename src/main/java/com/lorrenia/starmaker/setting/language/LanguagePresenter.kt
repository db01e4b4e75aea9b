/*
 * Supplies the picker's language list and applies the user's choice. The list is built once, with
 * the selection mark taken from the stored language codes. Choosing a language sends an
 * app-settings request and then asks AppUtils.changeLanguage to switch the locale, finishing the
 * activity only when that call returns true.
 */
package com.lorrenia.starmaker.setting.language

import android.app.Activity
import android.text.TextUtils
import com.horadrim.android.ftl.R
import com.lorrenia.common.app.PreferLanguages
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.rx.EmptyObserver
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.setting.language.locale.LanguageInfo
import java.util.Locale

class LanguagePresenter(private val activity: Activity) : LanguageSelectContract.Presenter() {
    override fun getViewClass(): Class<*> {
        return LanguageSelectContract.View2::class.java
    }

    /**
     * This list is filled on the first call and returned as the same instance on every later call.
     * Later calls skip the block that sets the selected flags, so those flags stay as the first
     * call left them.
     */
    private val languageEntities = arrayListOf<LanguageInfo>()

    override fun getLanguageEntities(): List<LanguageInfo> {
        if (!languageEntities.isEmpty()) {
            return languageEntities
        }
        // Nine entries are always added, and the tenth ("pa") only when
        // PreferLanguages.isCheckPassed() is true.
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.hz), "", ""))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.i0), "en", "US"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.i3), "hi", "IN"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.hw), "bn", "IN"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.ie), "te", "IN"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.i_), "mr", "IN"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.id), "ta", "IN"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.i9), "ml", "IN"))
        languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.i7), "kn", "IN"))

        if (PreferLanguages.isCheckPassed())
            languageEntities.add(LanguageInfo(AndroidUtils.getString2(R.string.ib), "pa", "IN"))
        val languageCode = AppPreferences.selectLanguageCode
        // The first entry (empty codes) stands for "no language chosen"
        if (TextUtils.isEmpty(AppPreferences.selectCountryCode) && TextUtils.isEmpty(languageCode)) {
            languageEntities[0].selected = true
        } else {
            // Matching uses the language code alone and starts at index 1, so entry 0 is never
            // marked here. For example, a stored "ta" selects only the "ta" entry. A country code
            // stored with an empty language code matches nothing.
            for (i in 1 until languageEntities.size) {
                val info = languageEntities[i]
                info.selected = info.language == languageCode
            }
        }
        return languageEntities
    }

    override fun setLanguage(locale: Locale?) {
        // The request runs fire-and-forget with the retry transformer. Its result is dropped by
        // EmptyObserver, and the locale change below does not wait for it.
        ApiManager.api.setAppSettings().compose(RxUtils.getRetryTransformer())
                .subscribe(EmptyObserver())
        if (AppUtils.changeLanguage(activity, locale)){
            activity.finish()
        }
    }
}
