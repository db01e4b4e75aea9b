/*
 * Binds a section header row whose text is always set, while its background color and padding are
 * applied only when the model supplies them.
 */
package com.lorrenia.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.R
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.activity.setBackgroundColorID

class SectionDelegate : d<RecyclerView.ViewHolder, SectionDelegate.Model>() {

    override fun a(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return SectionHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.common_item_section, viewGroup, false))
    }

    override fun a(holder: RecyclerView.ViewHolder, model: Model) {
        holder as SectionHolder
        model as Model
        holder.mTvSection.text = model.text
        // A null backgroundColorID leaves the container's current background as it is, including
        // whatever an earlier bind of a recycled holder set.
        model.backgroundColorID?.let { holder.layout.setBackgroundColorID(it) }
        // Padding needs both values. Vertical goes to top and bottom and horizontal to left and
        // right, so verticalPadding 8 with horizontalPadding 16 calls setPadding(16, 8, 16, 8),
        // and if either is null nothing changes.
        model.verticalPadding?.takeIf { model.horizontalPadding != null }?.let { verticalPadding ->
            holder.layout.setPadding(model.horizontalPadding!!,verticalPadding,model.horizontalPadding!!,verticalPadding)
        }
    }

    class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvSection: TextView by bindView(R.id.tv_section)
        val layout: LinearLayout by bindView(R.id.container)
    }

    data class Model(
        var text: String? = null,
        var backgroundColorID: Int? = null,
        var verticalPadding : Int?= null,
        var horizontalPadding : Int?= null
    )
}
