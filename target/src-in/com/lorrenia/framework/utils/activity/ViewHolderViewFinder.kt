package com.lorrenia.framework.utils.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal object ViewHolderViewFinder : (RecyclerView.ViewHolder, Int) -> View? {
    /**
     * Searches only within this holder's item view.
     */
    override fun invoke(holder: RecyclerView.ViewHolder, id: Int): View? = holder.itemView.findViewById(id)
}
