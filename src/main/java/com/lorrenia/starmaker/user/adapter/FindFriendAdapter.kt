/*
 * Renders each find-friend option as one tappable text row. The item's icon sits at the start, a
 * forward arrow sits at the end, and a tap passes the item's itemId to whichever listener is set
 * when the tap happens. Everything shown comes from the FindFriendItem passed when the row is
 * filled.
 */
package com.lorrenia.starmaker.user.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class FindFriendAdapter : d<FindFriendAdapter.FindFriendViewHolder, FindFriendAdapter.FindFriendItem>() {

    /**
     * Read on every tap, so it can be set or swapped after rows are filled; while it is null, taps
     * do nothing.
     */
    var itemClickListener: FindFriendItemListener? = null

    override fun a(viewGroup: ViewGroup): FindFriendViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_type_find_friend, viewGroup, false)
        return FindFriendViewHolder(view)
    }

    override fun a(
        holder: FindFriendViewHolder,
        model: FindFriendItem
    ) {
        holder.tvTitle.apply {
            text = model.title
            // Relative placement puts the icon at the start and the arrow at the end, so the two
            // swap sides in right-to-left layouts.
            setCompoundDrawablesRelativeWithIntrinsicBounds(model.icon, null, AndroidUtils.getDrawable2(R.drawable.browser_forward), null)
            setOnClickListener {
                itemClickListener?.onItemClick(model.itemId)
            }
        }
    }

    class FindFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_type_title)
    }

    class FindFriendItem {
        /**
         * Stays -1 unless set, and a tap then reports -1.
         */
        var itemId = -1
        var icon: Drawable? = null
        var title = ""
    }

    interface FindFriendItemListener {
        fun onItemClick(type: Int)
    }

}
