/*
 * Wraps a BottomShareView in a BottomSheetDialog whose collapsed height matches the panel. A
 * tapped item is reported through shareListener and the dialog is then dismissed, and the cancel
 * button also dismisses. Every dismiss through dismiss2 logs whether an item was reported.
 */
package com.lorrenia.starmaker.share.ui

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.horadrim.android.ftl.R
import com.lorrenia.starmaker.share.ShareLogger
import com.lorrenia.starmaker.share.b.ShareItemModel
import com.lorrenia.starmaker.share.b.ShareParams

class ShareDialog(private val context: Context, shareList: List<ShareItemModel>, shareParams: ShareParams) {

    /**
     * Becomes true only when an item is tapped while context is an Activity. It is never reset, so
     * it also feeds later log calls.
     */
    private var shared = false
    val shareDialog: BottomSheetDialog by lazy {
        BottomSheetDialog(context, R.style.ft)
    }
    private val bottomShareView by lazy {
        BottomShareView(context)
    }
    private val shareParams by lazy {
        shareParams
    }

    fun dismiss2() {
        shareDialog.dismiss()
        ShareLogger.logShareHide(shared)
    }

    init {
        bottomShareView.setShareList(shareList)
        shareDialog.setCanceledOnTouchOutside(true)
        shareDialog.setContentView(bottomShareView)
        val view = bottomShareView
        // Runs after setContentView, which gives the view a parent. The casts expect that parent's
        // layout params to be CoordinatorLayout.LayoutParams.
        val parent: View = view.parent as View
        val layoutParams = parent.layoutParams
        val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior
        // use the measured height of the share view as the bottom sheet's peek height
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            view.viewTreeObserver
                    .addOnGlobalLayoutListener(PeekHeightLayoutListener(view, behavior))
        }
        bottomShareView.mShareItemListener = object : ShareGridLayout.ShareItemListener {
            override fun onShareItemClick(shareItemModel: ShareItemModel) {
                // With a non-Activity context the tap is neither reported nor counted as shared,
                // but the dialog still closes.
                if (context is Activity) {
                    shared = true
                    shareListener?.onShareItemSelected(shareItemModel)
                }
                dismiss2()
            }
        }
        bottomShareView.bottomCancel.setOnClickListener {
            dismiss2()
        }
        shareDialog.setOnDismissListener { di ->
            if (null != shareListener) {
                if (!shared) {
                }
            }
        }
    }

    /**
     * Read only when an item is tapped, so it can be set after construction.
     */
    var shareListener: ShareCallback? = null
        set(listener) {
            field = listener
        }

    interface ShareCallback {
        fun onShareItemSelected(shareItemModel: ShareItemModel)
    }
}
