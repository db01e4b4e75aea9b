/*
 * Plain text row: inflation builds a TextHolder from common_item_text, and binding copies
 * Model.text into tv_content after casts that fail fast for a holder or model of another type.
 */
package com.lorrenia.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.R
import com.lorrenia.framework.utils.activity.bindView

class TextDelegate : d<RecyclerView.ViewHolder, TextDelegate.Model>() {

    override fun a(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return TextHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.common_item_text, viewGroup, false))
    }

    override fun a(holder: RecyclerView.ViewHolder, model: Model) {
        holder as TextHolder
        model as Model
        // A null text clears the view, so a recycled holder does not keep the previous row's
        // string.
        holder.mTvContent.text = model.text
    }

    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvContent: TextView by bindView(R.id.tv_content)
    }

    data class Model(
        var text: String? = null
    )
}
