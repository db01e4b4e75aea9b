/*
 * Builds and binds a list row that shows a load-more title. The first override inflates
 * item_load_more into a LoadMoreHolder, and the second casts its arguments back to those types and
 * copies the model's title into the row's text view.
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

/**
 * 加载更多委托
 * Delegate for more
 *
 */
class LoadMoreDelegate : d<RecyclerView.ViewHolder, LoadMoreDelegate.Model>() {

    private var listener: LoadMoreListener? = null

    override fun a(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return LoadMoreHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_load_more, viewGroup, false))
    }

    override fun a(holder: RecyclerView.ViewHolder, model: Model) {
        // Both casts throw ClassCastException if given a holder or model of another row type, so
        // the holder must come from this delegate's own inflate step.
        holder as LoadMoreHolder
        model as Model
        holder.mLoadMore.text = model.title
        holder.mLoadMore.setOnClickListener {
        }
    }

    class LoadMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mLoadMore: TextView by bindView(R.id.tv_load_more)
    }

    data class Model(
        var title: String? = null
    )

    interface LoadMoreListener

}
