package com.lorrenia.framework.utils.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.utils.AndroidUtils

fun View.setHeight(height: Int) {
    // Does nothing when the view has no layout params yet. Reassigning them makes the view request
    // a new layout.
    layoutParams?.let {
        it.height = height
        layoutParams = it
    }
}

fun TextView.setTextColorID(id: Int) {
    this.setTextColor(AndroidUtils.getColor2(id))
}

fun View.setBackgroundColorID(id: Int) {
    this.setBackgroundColor(AndroidUtils.getColor2(id))
}

/**
 * 提交DialogFragment
 * @param manager 管理Fragment的FragmentManager
 * @param tag Fragment的标签
 */
fun DialogFragment.showAllowingStateLoss(manager: FragmentManager, tag: String?) {
    val transaction = manager.beginTransaction()
    transaction.add(this, tag)
    // Unlike show(), this commits even after state is saved, so the dialog can be lost on restore.
    // The commit also runs asynchronously.
    transaction.commitAllowingStateLoss()
}
