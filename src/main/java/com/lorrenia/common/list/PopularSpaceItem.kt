/*
 * Shows the fixed trend_popular_space layout as a row; the Model's title is never read.
 */
package com.lorrenia.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.R

class PopularSpaceItem : com.quavarex.lego.d<PopularSpaceItem.ViewHolder, PopularSpaceItem.Model>() {
    data class Model(
            var title: String? = null
    )

    /**
     * Inflates without attaching, so the RecyclerView adds the view itself.
     */
    override fun a(viewGroup: ViewGroup): ViewHolder =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.trend_popular_space, viewGroup, false).let { itemView ->
                ViewHolder(itemView)
            }

    /**
     * Binding does nothing, so every row looks the same.
     */
    override fun a(holder: ViewHolder, model: Model) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
