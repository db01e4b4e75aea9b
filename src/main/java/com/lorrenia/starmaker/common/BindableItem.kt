/*
 * Declares an abstract RecyclerView item whose subclasses must bind one model into a view holder.
 */
package com.lorrenia.starmaker.common

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d

abstract class BindableItem<V : RecyclerView.ViewHolder, M> : d<V, M>() {
    abstract fun bind(holder: V, model: M)
}
