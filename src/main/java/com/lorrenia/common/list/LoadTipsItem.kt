/*
 * Renders a clickable tips row backed by a RecyclerView.ViewHolder. The a override that takes a
 * ViewGroup inflates the row, and the one that takes a holder binds the Model's title and a click
 * handler. A click posts an ItemClickEvent holding the bound Model on RxBus, so any subscriber can
 * react to it.
 */
package com.lorrenia.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.R
import com.lorrenia.common.event.ItemClickEvent
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus

class LoadTipsItem : com.quavarex.lego.d<LoadTipsItem.ViewHolder, LoadTipsItem.Model>() {

    data class Model(
            var title: String
    )

    override fun a(viewGroup: ViewGroup): ViewHolder {
        /**
         * The false argument leaves adding the view to the parent to the RecyclerView.
         */
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.trend_item_load_tips, viewGroup, false))
    }

    override fun a(holder: ViewHolder, model: Model) {
        holder.mLoadMore.text = model.title
        // Each bind sets a new listener, replacing the old one, so a recycled holder reports its
        // current Model.
        holder.mLoadMoreLayout.setOnClickListener(ClickListener(model))
    }

    private class ClickListener(private val model: Model) : View.OnClickListener {
        override fun onClick(v: View) {
            RxBus.getInstance().post(ItemClickEvent(model))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore: TextView by bindView(R.id.tv_load_more)
        val mLoadMoreLayout: View by bindView(R.id.ly_load_more)
    }
}
