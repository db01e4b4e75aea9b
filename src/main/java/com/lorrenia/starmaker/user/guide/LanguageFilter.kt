/*
 * Filters a server language list down to the languages this device can display, then records
 * whether multiple selection is allowed. It runs as an RxJava Consumer in a doOnNext step, so it
 * changes the response in place before any subscriber sees it. Each code's result is cached in
 * PreferLanguages.deviceSupportPreferLanguages, so later calls skip the check for codes already
 * seen.
 */
package com.lorrenia.starmaker.user.guide

import com.lorrenia.common.app.PreferLanguages
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.CollectionUtils
import io.reactivex.functions.Consumer

/**
 * data传递方式过滤语言数据源
 */
object LanguageFilter : Consumer<LanguageListResponse> {
    override fun accept(languageListResponse: LanguageListResponse) {
        // 过滤可用语言
        val languageList = languageListResponse.languageList
        // A null or empty list is left untouched, but supportMultiple is still copied at the end.
        if (!CollectionUtils.isEmpty(languageList)) {
            val targetLanguages = arrayListOf<LanguageItem>()
            languageList?.forEach { languageItem ->
                var deviceSupport = false
                val code = languageItem.code
                // Items with a null or empty code are always dropped.
                if (code != null && code.isNotEmpty()) {
                    if (PreferLanguages.deviceSupportPreferLanguages.contains(code)) {
                        deviceSupport = PreferLanguages.deviceSupportPreferLanguages[code]!!
                    } else {
                        // A code missing from preferLanguages is treated as supported and cached
                        // as true.
                        val languageName = PreferLanguages.preferLanguages[code]
                        if (languageName != null) {
                            // pa-IN uses PreferLanguages.isCheckPassed() instead of the render
                            // comparison.
                            deviceSupport = if (code == "pa-IN") {
                                PreferLanguages.isCheckPassed()
                            } else {
                                // 与反转后的文字比较渲染结果
                                val compareName = languageName.reversed()
                                // The item is kept only when AndroidUtils.rendersDifferently
                                // reports a difference between the name and its reversed copy; for
                                // example, "ab" is compared against "ba".
                                AndroidUtils.rendersDifferently(languageName, compareName)
                            }
                            PreferLanguages.deviceSupportPreferLanguages[code] = deviceSupport
                        } else {
                            deviceSupport = true
                            PreferLanguages.deviceSupportPreferLanguages[code] = true
                        }
                    }
                } else {
                    deviceSupport = false
                }
                if (deviceSupport) {
                    targetLanguages.add(languageItem)
                }
            }
            // Swaps in a new list that holds only the kept items, in their original order.
            languageListResponse.languageList = targetLanguages
        }
        // end 过滤可用语言
        AppPreferences.isSupportMultiple = languageListResponse.supportMultiple
    }
}
