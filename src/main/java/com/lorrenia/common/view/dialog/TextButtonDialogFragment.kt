/*
 * A dialog fragment with a message, an optional top icon, one confirm button and a close image,
 * fixed at 280dp wide. The caller sets title, buttonText, iconRes and listener before showing, and
 * onCreateDialog reads them into an AlertDialog. Both taps only call the listener, so dismissing
 * is left to it.
 */
package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.lorrenia.common.R
import com.lorrenia.common.view.StarMakerButton
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.BitmapUtils2

class TextButtonDialogFragment : SafeDialogFragment() {

    var title: String? = null
    var buttonText: String? = null
    var iconRes: Int? = null
    var listener: ButtonClickListener? = null

    interface ButtonClickListener {
        fun onConfirm()
        fun onClose()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContext = context!!
        val builder = AlertDialog.Builder(dialogContext)
        if (activity == null) {
            // 没有宿主 Activity 时关闭自身, 交给父类创建 Dialog
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        val view = activity!!.layoutInflater.inflate(R.layout.common_dialog_text_button, null)
        builder.setView(view)
        val textView = view.findViewById<View>(R.id.tv_dialog) as TextView
        val button = view.findViewById<View>(R.id.btw_dialog) as StarMakerButton
        val imgClose = view.findViewById<View>(R.id.img_close_dialog) as ImageView
        textView.text = title ?: ""
        // A null buttonText gives an empty label; otherwise it is shown in upper case.
        button.text = buttonText?.toUpperCase() ?: ""
        button.style = StarMakerButton.ButtonStyle.styleDefault
        button.listener = object : StarMakerButton.ClickListener {
            override fun onClick(view: View) {
                listener?.onConfirm()
            }
        }
        imgClose.setOnClickListener {
            listener?.onClose()
        }
        // A set iconRes is drawn above the message, with the default padding between them.
        iconRes?.let { icon ->
            textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            textView.compoundDrawablePadding = BitmapUtils2.getDefaultPaddingPx(context)
        }
        return builder.create()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val lT = manager.beginTransaction()
        lT.add(this, tag)
        // commitAllowingStateLoss lets this run after the host has saved its state, where a plain
        // commit would throw.
        lT.commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()

        // The window exists only once the dialog has started, so its width and height are set
        // after super.onStart.
        dialog?.window?.setLayout(AndroidUtils.dpToPx(280f), WindowManager.LayoutParams.WRAP_CONTENT)
    }


}
