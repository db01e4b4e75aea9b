/*
 * Builds a bottom sheet with two logout options and a cancel option. The window is made
 * transparent, animated and pinned to the bottom in onCreateView, then stretched to screen width
 * in onStart. Each logout option calls LogoutPresenter.logout with its own flag, then dismisses
 * the dialog and finishes the host activity.
 */
package com.lorrenia.starmaker.setting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.BaseMvpFragment
import com.lorrenia.framework.base.mvp.MvpView

class LogoutDialogFragment : BaseMvpFragment<LogoutPresenter, MvpView>(), MvpView {

    private lateinit var tvLogoutAll: TextView
    private lateinit var tvLogout: TextView
    private lateinit var tvCancel: TextView

    override fun createPresenter(): LogoutPresenter {
        return LogoutPresenter()
    }

    override fun onStart() {
        // The display metrics give the screen width, and the dialog's current height is kept as it
        // is.
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // The two !! operators throw if no dialog or window exists when onStart runs.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setWindowAnimations(R.style.fj)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        return inflater.inflate(R.layout.bp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvLogoutAll = view.findViewById(R.id.t4)
        tvLogout = view.findViewById(R.id.t3)
        tvCancel = view.findViewById(R.id.sb)
        // The steps run in a fixed order: runVisibleUpdate, then logout, then dismiss, then
        // finishing the activity. If the fragment is detached, none of them run.
        tvLogoutAll.setOnClickListener {
            activity?.let {
                runVisibleUpdate()
                // true asks UserHelper to log out everywhere, and the option below passes false.
                LogoutPresenter.logout(it, true)
                dismiss()
                it.finish()
            }

        }
        tvLogout.setOnClickListener {
            activity?.let {
                runVisibleUpdate()
                LogoutPresenter.logout(it, false)
                dismiss()
                it.finish()
            }
        }
        // Cancel only closes the dialog and performs no logout.
        tvCancel.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
