/*
 * Inflates the plus info row layout into a RecyclerView holder that exposes only its container
 * layout. The binding override casts the holder back to that type and sets a click listener on the
 * container. It displays nothing from the model's type string.
 */
package com.lorrenia.starmaker.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class PlusInfoItem : d<RecyclerView.ViewHolder, PlusInfoItem.Model>() {
    class PlusInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout by bindView<LinearLayout>(R.id.container)
    }
    data class Model(
            var type: String? = null
    )

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_plus_info, parent, false)
        return PlusInfoViewHolder(view)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: Model) {
        holder as PlusInfoViewHolder
        model as Model
        holder.layout.setOnClickListener {
        }
    }
}
