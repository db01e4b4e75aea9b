/*
 * Builds the bottom share panel by inflating its own layout and turning a list of share items into
 * cells inside a ShareGridLayout. A click on a cell goes through ShareItemClickListener to the
 * grid's listener. That listener is set once in init to forward to mShareItemListener, which an
 * owner such as ShareDialog assigns so it can react to the chosen item. The cancel text is public
 * so the owner can attach its own handler.
 */
package com.lorrenia.starmaker.share.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.horadrim.android.ftl.R
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.share.b.ShareItemModel
import com.lorrenia.starmaker.share.b.SharePlatform

class BottomShareView(context: Context) : FrameLayout(context) {
    private val shareAppList: ShareGridLayout by bindView(R.id.h1)
    val bottomCancel: TextView by bindView(R.id.sb)

    var mShareItemListener: ShareGridLayout.ShareItemListener? = null

    /**
     * Inflation must come first, because the bound children come from this layout. The forwarder
     * reads mShareItemListener at click time, so the field can be assigned after construction, and
     * clicks do nothing while it is null.
     */
    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fc, this, true)
        shareAppList.mShareItemListener = object : ShareGridLayout.ShareItemListener {
            override fun onShareItemClick(shareItemModel: ShareItemModel) {
                mShareItemListener?.onShareItemClick(shareItemModel)
            }
        }
    }

    /**
     * 设置分享列表
     *
     * @param shareList the share list 需要显示供用户分享的列表,
     */
    fun setShareList(shareList: List<ShareItemModel>) {
        // An empty list returns before removeAllViews, so any cells from an earlier call stay on
        // screen.
        if (shareList.isEmpty()) {
            return
        }
        val target = shareAppList
        target.removeAllViews()
        if (!shareList.isEmpty()) {
            for (i in 0..shareList.size - 1) {
                val share = shareList[i]
                val shareView = View.inflate(target.context, R.layout.b2, null)
                val logoImage = shareView.findViewById<ImageView>(R.id.id)
                val nameText = shareView.findViewById<TextView>(R.id.ij)
                val clickArea = shareView.findViewById<View>(R.id.ii)
                val textColor = target.textColor
                if (null != textColor) {
                    nameText.setTextColor(textColor)
                }
                // The in-app platform takes its label from a string resource, and every other
                // platform shows its type name.
                if (share.shareTypeName == SharePlatform.TYPE_IN_APP.typeName) {
                    nameText.text = AndroidUtils.getString2(R.string.bj)
                } else {
                    nameText.text = share.shareTypeName
                }

                logoImage.setImageResource(share.icon)
                clickArea.setOnClickListener(ShareItemClickListener(target, share))
                shareView.tag = share.typeId
                val layoutParams = ViewGroup.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                val params = GridLayout.LayoutParams(layoutParams)
                // items fill the grid row by row
                val rowSpec = GridLayout.spec(i / target.columnCount)
                val colSpec = GridLayout.spec(i % target.columnCount)
                params.topMargin = AndroidUtils.dpToPxInt(24)
                params.rowSpec = rowSpec
                params.columnSpec = colSpec
                target.addView(shareView, params)
            }
        }
    }
}
