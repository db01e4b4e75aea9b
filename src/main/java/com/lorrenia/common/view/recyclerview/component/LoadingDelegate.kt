/*
 * Supplies the loading row for a list: the first a override inflates item_loading into a
 * LoadingViewHolder, and the second copies the model's text into that holder's content view.
 */
package com.lorrenia.common.view.recyclerview.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.R

class LoadingDelegate : d<LoadingDelegate.LoadingViewHolder, LoadingDelegate.LoadingModel>() {

    override fun a(viewGroup: ViewGroup): LoadingViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loading, viewGroup, false)
        return LoadingViewHolder(view)
    }

    override fun a(holder: LoadingViewHolder, model: LoadingModel) {
        holder.content.text = model.text
    }

    class LoadingModel {
        var text: String? = null
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Every holder starts hidden; binding only sets the text, not the visibility.
            itemView.visibility = View.GONE
        }

        val content: TextView by lazy { itemView.findViewById<View>(R.id.tv_content) as TextView }

    }
}
