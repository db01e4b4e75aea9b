/*
 * Holds one language entry as parsed by Gson from the language list response, plus a local
 * selection flag.
 */
package com.lorrenia.starmaker.user.guide

import com.google.gson.annotations.SerializedName

class LanguageItem private constructor() {

    @SerializedName(value = "name")
    var name: String? = ""

    @SerializedName(value = "english_name")
    var englishName: String? = ""

    @SerializedName(value = "code")
    var code: String? = ""

    @SerializedName(value = "img")
    var imageUrl: String? = null

    @SerializedName(value = "img_back")
    var imageUrlBack: String? = null

    @SerializedName(value = "default_selected")
    var defaultSelected: Boolean? = null

    /**
     * Has no serialized name; LanguageSubscriber copies defaultSelected into it only when multiple
     * selection is on.
     */
    var selected = false
}
