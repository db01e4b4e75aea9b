/*
 * A GridLayout that holds the click listener and the optional label color used by the share cells
 * built for it, and can dim particular video platform cells.
 */
package com.lorrenia.starmaker.share.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.gridlayout.widget.GridLayout
import com.lorrenia.starmaker.share.b.ShareItemModel
import com.lorrenia.starmaker.share.b.SharePlatform

class ShareGridLayout : GridLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var mShareItemListener: ShareItemListener? = null
    /**
     * When null, cells keep the text color from their own layout.
     */
    var textColor: Int? = null

    /**
     * Looks up the Instagram, YouTube and Facebook video cells among descendants by platform tag
     * and sets alpha to 0.5 when unable and 1 otherwise. Cells that are not found are skipped, and
     * only alpha changes, not click handling.
     */
    fun setVideoUnableShare(unable: Boolean) {
        val ins = findViewWithTag<View>(SharePlatform.TYPE_INSTAGRAM.tag)
        if (ins != null) {
            if (unable) {
                ins.alpha = 0.5f
            } else {
                ins.alpha = 1f
            }
        }
        val youtube = findViewWithTag<View>(SharePlatform.TYPE_YOUTUBE.tag)
        if (youtube != null) {
            if (unable) {
                youtube.alpha = 0.5f
            } else {
                youtube.alpha = 1f
            }
        }
        val fbVideo = findViewWithTag<View>(SharePlatform.TYPE_FACEBOOK_VIDEO.tag)
        if (fbVideo != null) {
            if (unable) {
                fbVideo.alpha = 0.5f
            } else {
                fbVideo.alpha = 1f
            }
        }
    }

    interface ShareItemListener {
        fun onShareItemClick(shareItemModel: ShareItemModel)
    }
}
