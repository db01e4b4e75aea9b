/*
 * Renders a tappable load-more row for trend lists and reports taps through the app-wide RxBus
 * instead of a callback. Each bind sets the title and installs a click listener on the row layout
 * that posts an ItemClickEvent wrapping the bound model.
 */
package com.lorrenia.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.R
import com.lorrenia.common.event.ItemClickEvent
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus

/**
 * 加载更多委托
 * Delegate for more
 *
 */
class TrendLoadMoreDelegate : d<RecyclerView.ViewHolder, TrendLoadMoreDelegate.Model>() {

    override fun a(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return TrendLoadMoreHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.trend_item_load_more, viewGroup, false))
    }

    override fun a(holder: RecyclerView.ViewHolder, model: Model) {
        holder as TrendLoadMoreHolder
        model as Model
        holder.mLoadMore.text = model.title
        // The listener is replaced on every bind, so a recycled holder posts its current model.
        // Because Model is a data class, two rows with the same title produce equal event
        // payloads.
        holder.mLoadMoreLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                RxBus.getInstance().post(ItemClickEvent(model))
            }
        })
    }

    class TrendLoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore: TextView by bindView(R.id.tv_load_more)
        val mLoadMoreLayout: View by bindView(R.id.ly_load_more)
    }

    data class Model(
        var title: String? = null
    )
}
