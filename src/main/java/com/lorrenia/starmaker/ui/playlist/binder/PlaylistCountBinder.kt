/*
 * Binds a single count row: the first a override inflates the layout into a CountViewHolder, and
 * the second sets its title to a plural string picked by type and num. A count of zero or less
 * hides the title.
 */
package com.lorrenia.starmaker.ui.playlist.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.horadrim.android.ftl.R
import com.quavarex.lego.d
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView

class PlaylistCountBinder : d<RecyclerView.ViewHolder, PlaylistCountBinder.CountModel>() {
    override fun a(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(viewGroup.context).inflate(R.layout.ca, viewGroup, false)
        return CountViewHolder(layout)
    }

    override fun a(viewHolder: RecyclerView.ViewHolder, model: CountModel) {
        viewHolder as CountViewHolder
        model as CountModel
        // A zero or negative num hides the title, but the plural text below is still set.
        if (model.num <= 0) {
            viewHolder.title.visibility = View.GONE
        } else {
            viewHolder.title.visibility = View.VISIBLE
        }
        // type 0 selects plurals.a and any other value selects plurals.b; num picks the quantity
        // form, so 1 and 5 can give different words.
        var name = if (model.type == 0){
            AndroidUtils.getPluralString(R.plurals.a, model.num)
        }else{
            AndroidUtils.getPluralString(R.plurals.b, model.num)
        }
        viewHolder.title.text =name
    }

    /**
     * index is kept in the model, but this binder reads only num and type.
     */
    data class CountModel(
            var index: Int = 0,
            var num: Int = 0,
            var type: Int = 0
    ) {
        companion object
    }

    class CountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView by bindView(R.id.sc)
    }
}
