/*
 * Lists suggested names as tappable text rows; a tap hands that row's name to the listener set at
 * that moment.
 */
package com.lorrenia.starmaker.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class SuggestNameAdapter : d<SuggestNameAdapter.SuggestNameViewHolder, SuggestNameAdapter.Model>() {
    /**
     * Read on each tap; while it is null, taps are ignored.
     */
    var listener: SuggestNameListener? = null
    override fun a(viewGroup: ViewGroup): SuggestNameViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.user_item_suggest_name, viewGroup, false)
        return SuggestNameViewHolder(view)
    }

    override fun a(
        holder: SuggestNameViewHolder,
        model: Model
    ) {
        holder.tvSuggestName.run {
            text = model.name
            setOnClickListener {
                // The click closure captures the model from this fill. A null name is reported as
                // an empty string, because onNameClicked takes a non-null String.
                listener?.onNameClicked(model.name ?: "")
            }
        }
    }

    class SuggestNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSuggestName: TextView by bindView(R.id.tv_suggest)
    }

    data class Model(var name: String? = null)

    interface SuggestNameListener {
        fun onNameClicked(name: String)
    }
}
