/*
 * Holds a nullable flag from the JSON key show_lang_selector that says whether to show the
 * language selector, and carries it between components as a Parcelable.
 */
package com.lorrenia.starmaker.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LangSelectorConfig private constructor(@SerializedName("show_lang_selector") var showLangSelector: Boolean?) : Parcelable {

    /**
     * Private no-arg constructor that starts the flag at false rather than null.
     */
    private constructor() : this(false)

    /**
     * readValue pairs with writeValue, which tags the value's type, so a null flag restores as
     * null instead of false.
     */
    constructor(source: Parcel) : this(
            source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(showLangSelector)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LangSelectorConfig> = object : Parcelable.Creator<LangSelectorConfig> {
            override fun createFromParcel(source: Parcel): LangSelectorConfig = LangSelectorConfig(source)
            override fun newArray(size: Int): Array<LangSelectorConfig?> = arrayOfNulls(size)
        }
    }
}
