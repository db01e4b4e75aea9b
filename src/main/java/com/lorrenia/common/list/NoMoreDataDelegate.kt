/*
 * Renders the end-of-list row. item_no_more_data is inflated into a NoMoreDataHolder with the
 * inflater from AndroidUtils rather than one built from the parent's context, and binding puts the
 * model's content into tv_content.
 */
package com.lorrenia.common.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.R
import com.lorrenia.framework.utils.AndroidUtils

class NoMoreDataDelegate : d<RecyclerView.ViewHolder, NoMoreDataDelegate.NoMoreDataModel>() {

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = AndroidUtils.getLayoutInflater().inflate(R.layout.item_no_more_data, parent, false)
        return NoMoreDataHolder(view)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: NoMoreDataModel) {
        holder as NoMoreDataHolder
        model as NoMoreDataModel
        // The TextView is looked up on first access and then cached per holder, and the model's
        // key is not read while binding.
        holder.content.value.text = model.content
    }

    class NoMoreDataModel(
        content: String
    ) {
        // Identity hash code, taken before content is set
        val key = hashCode()
        var content = content
    }

    class NoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: Lazy<TextView> =
            lazy { itemView.findViewById<TextView>(R.id.tv_content) }
    }
}
