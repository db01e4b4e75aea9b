/*
 * Renders a loading row: item_loading is inflated into a LoadingHolder, and binding writes the
 * model's content string into its tv_content view.
 */
package com.lorrenia.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.R

class LoadingDelegate : d<RecyclerView.ViewHolder, LoadingDelegate.LoadingModel>() {

    private var listener: LoadMoreDelegate.LoadMoreListener? = null

    override fun a(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return LoadingHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false))
    }

    override fun a(holder: RecyclerView.ViewHolder, model: LoadingModel) {
        holder as LoadingHolder
        model as LoadingModel
        // Because content is a Lazy, .value runs findViewById on the first bind only and reuses
        // that TextView on later binds of the same holder. The cast inside throws if tv_content is
        // not a TextView.
        holder.content.value.text = model.content

        holder.itemView.post {
        }
    }

    class LoadingModel(
        content: String
    ){
        // Identity hash code, taken before content is set
        val key = hashCode()
        var content = content
    }

    class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content = lazy { itemView.findViewById<View>(R.id.tv_content) as TextView }
    }
}
