/*
 * Gson model for the language guide response: whether several languages may be chosen, and the
 * candidate languages.
 */
package com.lorrenia.starmaker.user.guide

import com.google.gson.annotations.SerializedName

class LanguageListResponse {
    /**
    是否支持多语言切换， true 支持多个
     */
    @SerializedName(value = "support_multiple")
    var supportMultiple = false

    /**
     * 可选择语言列表
     */
    @SerializedName(value = "language_list")
    var languageList: List<LanguageItem>? = null
}
