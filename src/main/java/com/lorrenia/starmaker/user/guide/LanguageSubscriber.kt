/*
 * Receives the filtered language response on the main thread, stores the list on the presenter and
 * builds adapter rows for the view. The error, network-error and finish callbacks do nothing, so
 * in those cases the view gets no rows.
 */
package com.lorrenia.starmaker.user.guide

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.starmaker.user.adapter.LanguageAdapter

class LanguageSubscriber(private val presenter:NuxLanguagePresenterImpl) : ApiObserver<LanguageListResponse>() {
    override fun onFinish() {

    }

    override fun onError(errorCode: Int, errorMessage: String?) {
    }

    override fun onNetworkError() {
    }

    override fun onSuccess(model: LanguageListResponse) {
        val languageResponse = model
        // Stored so that filterLanguages can later map selected codes back to names.
        presenter.languages = languageResponse.languageList

        val defaultLanguages = arrayListOf<String>()
        languageResponse.languageList?.let {
            val data = arrayListOf<Any>()
            it.forEach {
                // Only in multiple mode is the server's default selection applied; in single mode
                // selected stays false and defaultLanguages stays empty.
                if (AppPreferences.isSupportMultiple) {
                    it.selected = it.defaultSelected ?: false
                    val code = it.code
                    if (it.selected && code != null) {
                        defaultLanguages.add(code)
                    }
                }

                data.add(LanguageAdapter.Model(
                        it.code ?: "",
                        it.name ?: "",
                        it.imageUrl,
                        it.englishName ?: "",
                        it.defaultSelected,
                        it.selected
                ))
            }
            // Not reached when languageList is null.
            presenter.view?.onLanguagesLoaded(data, defaultLanguages)
        }
    }
}
