/*
 * Loads the install-time language list when a view attaches, saves chosen codes and maps codes to
 * names. The list is fetched on the io scheduler, filtered by LanguageFilter on the computation
 * scheduler and delivered to LanguageSubscriber on the main thread. LanguageSubscriber then fills
 * languages for later lookups.
 */
package com.lorrenia.starmaker.user.guide

import com.lorrenia.framework.utils.activity.CollectionUtils
import com.lorrenia.framework.utils.activity.subscribeSilently
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NuxLanguagePresenterImpl : NuxLanguageContract.LanguagePresenter() {

    var languages: List<LanguageItem>? = null

    companion object {
    }

    override fun attachView(view: NuxLanguageContract.LanguageView) {
        super.attachView(view)
        val apiService = ApiClient.API
        apiService.getLanguageGuides("install")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .doOnNext(LanguageFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LanguageSubscriber(this))
    }

    override fun saveLanguages(codeLists: ArrayList<String>) {
        if (!CollectionUtils.isEmpty(codeLists)) {
            val apiService = ApiClient.API

            // Fire-and-forget: the result is not awaited and errors are ignored.
            apiService.updateLanguages(codeLists).subscribeOn(Schedulers.io()).subscribeSilently()
        }
        // onSaveSuccess is reported at once, even when codeLists is empty.
        view?.onSaveSuccess()
    }

    override fun filterLanguages(selectCodeList: ArrayList<String>): ArrayList<String> {
        val selectedLanguageList = arrayListOf<String>()
        // Returns an empty list if languages has not loaded or no codes are given.
        if (!CollectionUtils.isEmpty(languages) && !CollectionUtils.isEmpty(selectCodeList)) {
            // The output follows the order of languages, not the selection. For example, languages
            // [en, hi] with a selection of [hi, en] gives the name for en, then hi. A code
            // repeated in the selection adds its name twice.
            languages?.forEach {
                val code = it.code ?: ""
                val name = it.name ?: ""
                selectCodeList.forEach {
                    if (it.isNotEmpty() && !code.isNullOrEmpty()) {
                        if (it == code) {
                            if (!name.isNullOrEmpty()) {
                                selectedLanguageList.add(name)
                            }
                        }
                    }

                }
            }
        }
        return selectedLanguageList
    }
}
