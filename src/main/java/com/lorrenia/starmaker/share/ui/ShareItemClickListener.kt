/*
 * Forwards a cell click to the grid's current listener, read at click time, and ignores the click
 * when none is set.
 */
package com.lorrenia.starmaker.share.ui

import android.view.View
import com.lorrenia.starmaker.share.b.ShareItemModel

internal class ShareItemClickListener(private val layout: ShareGridLayout, private val model: ShareItemModel): View.OnClickListener {
    override fun onClick(v: View?) {
        layout.mShareItemListener?.onShareItemClick(model)
    }
}
