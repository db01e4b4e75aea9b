/*
 * Inflates the education info row layout into a RecyclerView holder and fills its primary and
 * secondary text views from a model holding two nullable strings. The first a override builds the
 * holder, and the second casts its holder back to that type before binding; a null string leaves
 * that TextView empty.
 */
package com.lorrenia.starmaker.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class EducationInfoItem : d<RecyclerView.ViewHolder, EducationInfoItem.EducationInfoModel2>() {
    class EducationInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPrimary by bindView<TextView>(R.id.info_primary)
        val tvSecondary by bindView<TextView>(R.id.info_secondary)
        val layout by bindView<RelativeLayout>(R.id.container)
    }

    class EducationInfoModel2 {
        /**
         * Defaults to -1. The binding code in this file reads only the two text fields, never this
         * one.
         */
        var type: Int = -1
        var primaryText: String? = null
        var secondaryText: String? = null
    }

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_education_info, parent, false)
        return EducationInfoViewHolder(view)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: EducationInfoModel2) {
        // Throws ClassCastException for any holder not built by the inflating override above.
        holder as EducationInfoViewHolder
        model as EducationInfoModel2
        holder.tvPrimary.text = model.primaryText
        holder.tvSecondary.text = model.secondaryText
        holder.layout.setOnClickListener {
        }
        holder.layout.setOnLongClickListener {
            true
        }
    }
}
