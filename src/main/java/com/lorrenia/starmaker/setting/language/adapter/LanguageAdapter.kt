/*
 * Shows LanguageInfo items as rows with a name and a radio button, and passes row clicks to an
 * optional listener. Each bind stores the item on its LanguageHolder, so the listener can read
 * back the item for the row that was tapped.
 */
package com.lorrenia.starmaker.setting.language.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.quavarex.lego.d
import com.lorrenia.starmaker.setting.language.holder.LanguageHolder
import com.lorrenia.starmaker.setting.language.locale.LanguageInfo

class LanguageAdapter(private val listener: OnLanguageSelectedListener?) : d<RecyclerView.ViewHolder, LanguageInfo>() {

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.dv, parent, false)
        return LanguageHolder(view)
    }

    /**
     * Expects a LanguageHolder and a non-null item, because both casts throw otherwise.
     */
    override fun a(viewHolder: RecyclerView.ViewHolder, item: LanguageInfo?) {
        viewHolder as LanguageHolder
        val languageEntity = item as LanguageInfo
        viewHolder.languageEntity = languageEntity
        viewHolder.textView.text = languageEntity.name
        viewHolder.radioButton.isChecked = languageEntity.selected
        // A null listener makes clicks do nothing; the holder is passed rather than the item.
        viewHolder.itemView.setOnClickListener { listener?.onLanguageSelected(viewHolder) }
    }

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(holder: LanguageHolder)
    }
}
