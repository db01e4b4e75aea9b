/*
 * Builds a bottom sheet that lists icon-and-text rows under an optional title and reports the
 * tapped row to a listener. The caller fills title, items and listener, then calls buildDialog.
 * That call inflates a fresh layout into one shared BottomSheetDialog and returns it without
 * showing it. Changes made after a build appear only after building again.
 */
package com.lorrenia.common.view.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.R
import com.lorrenia.framework.utils.AndroidUtils

class BottomListDialog(private val context: Context) {
    /**
     * Created on the first build and reused, so each build replaces the previous content on the
     * same dialog.
     */
    private val mBottomSheetDialog: BottomSheetDialog by lazy { BottomSheetDialog(context) }
    var title: String? = null
    var listener: OnItemClickListener? = null
    val items = ArrayList<BottomListItem>()

    fun buildDialog(): BottomSheetDialog {
        mBottomSheetDialog.apply {
            setContentView(LayoutInflater.from(this@BottomListDialog.context).inflate(R.layout.dialog_bottom_list, null).apply {
                val container = findViewById<View>(R.id.container) as LinearLayout
                (findViewById<View>(R.id.title) as TextView).apply {
                    // A null title hides the header; an empty string still shows it.
                    if (title == null) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = title
                    }
                }
                items.forEach { item ->
                    val textView = TextView(this@BottomListDialog.context)
                    textView.apply {
                        // An iconRes of 0 leaves the row without a start icon.
                        setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                        compoundDrawablePadding = AndroidUtils.dpToPx(20f)
                        text = item.text
                        gravity = Gravity.CENTER_VERTICAL or Gravity.START
                        setPadding(AndroidUtils.dpToPx(24f), AndroidUtils.dpToPx(15f), 0, AndroidUtils.dpToPx(15f))
                        background = AndroidUtils.getDrawable2(R.drawable.selector_item)
                        setTextColor(AndroidUtils.getColor2(R.color.detail_desc_text_color))
                    }
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    // Each row gets its own listener bound to its item.
                    textView.setOnClickListener(ItemClickListener(textView, item))
                    container.addView(textView, layoutParams)
                }
            })
        }
        return mBottomSheetDialog
    }

    inner class ItemClickListener(private val textView: TextView, private val item: BottomListItem) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Without a listener a tap does nothing; the listener is read at tap time, so it may
            // be set after building.
            listener?.run {
                items.indexOf(item)
                onItemClick(item)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: BottomListItem)
    }

    class BottomListItem(val iconRes: Int, val text: String)
}
