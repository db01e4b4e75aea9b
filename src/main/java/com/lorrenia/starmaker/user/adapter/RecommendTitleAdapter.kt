/*
 * Shows a recommendation section title by writing each Model's title string into the text view of
 * an inflated title row. There is no click handling and no state beyond the text.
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

class RecommendTitleAdapter : d<RecommendTitleAdapter.RecommendTitleViewHolder, RecommendTitleAdapter.Model>() {

    override fun a(viewGroup: ViewGroup): RecommendTitleViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_recormmend_title, viewGroup, false)
        return RecommendTitleViewHolder(view)
    }

    override fun a(
        holder: RecommendTitleViewHolder,
        model: Model
    ) {
        holder.tvTitle.text = model.title
    }

    /**
     * title is non-null, so every row gets a real string, which may be empty.
     */
    data class Model(var title: String)

    class RecommendTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
    }

}
