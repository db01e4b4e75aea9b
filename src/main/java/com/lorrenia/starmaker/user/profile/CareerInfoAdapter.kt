/*
 * Shows career entries as rows of two text lines: one override of a inflates the row layout into a
 * CareerInfoViewHolder, and the other copies an item's primary and secondary text into that
 * holder's views. Each row's click does nothing, and its long click reports itself handled.
 */
package com.lorrenia.starmaker.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.AppResources

class CareerInfoAdapter() : com.quavarex.lego.d<CareerInfoAdapter.CareerInfoViewHolder, CareerInfoAdapter.CareerItem>() {

    class CareerItem() {
        var infoId: Int = -1
        var primaryText: String? = null
        var secondaryText: String? = null
    }

    override fun a(parent: ViewGroup): CareerInfoViewHolder {
        // attachToRoot is false, so the RecyclerView, not this call, adds the row to parent.
        return CareerInfoViewHolder(LayoutInflater.from(parent.context).inflate(AppResources.Layout2.user_item_career_info, parent, false))
    }

    override fun a(holder: CareerInfoViewHolder, model: CareerItem) {
        holder.tvPrimary.text = model.primaryText
        holder.tvSecondary.text = model.secondaryText
        // item clicks are consumed without further action
        holder.layout.setOnClickListener { }
        // Returning true marks the long press as consumed, so nothing further reacts to it.
        holder.layout.setOnLongClickListener {
            true
        }
    }


    class CareerInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPrimary: TextView by bindView(AppResources.Id.info_primary)
        val tvSecondary: TextView by bindView(AppResources.Id.info_secondary)
        val layout: RelativeLayout by bindView(AppResources.Id.container)
    }
}
