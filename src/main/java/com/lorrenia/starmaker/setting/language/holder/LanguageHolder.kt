/*
 * Keeps one language row's text and radio button views together with the LanguageInfo last bound
 * to it.
 */
package com.lorrenia.starmaker.setting.language.holder

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.setting.language.locale.LanguageInfo

class LanguageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Null until LanguageAdapter binds an item, then replaced on each rebind.
     */
    var languageEntity: LanguageInfo? = null
    val textView: TextView by bindView(R.id.pi)
    val radioButton: RadioButton by bindView(R.id.ph)
}
