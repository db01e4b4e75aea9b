package com.lorrenia.framework.utils.toast

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lorrenia.starmaker.framework.R

/**
 * Builds a Toast with a view inflated from framework_view_smtoast. Instances are made only through
 * the factory methods.
 */
class CustomToast private constructor(context: Context, message: CharSequence?, duration: Int) {

    /**
     * An unknown resId throws Resources.NotFoundException here.
     */
    private constructor(context: Context, resId: Int, duration: Int) : this(context, context.resources.getString(
            resId), duration)

    private val toast: Toast

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root's layout params are not applied.
        val layout = inflater.inflate(R.layout.framework_view_smtoast, null)
        val text = layout?.findViewById<TextView>(R.id.tv_message_frawork_view_smtoast)
        // A null message shows as empty text.
        text?.text = message ?: ""
        toast = Toast(context)
        toast.duration = duration
        toast.view = layout
    }

    companion object ToastFactory {

        @JvmStatic
        fun makeToast(context: Context, message: CharSequence?, duration: Int): Toast {
            return CustomToast(context, message, duration).toast
        }

        fun makeToastFromResource(context: Context, resId: Int, duration: Int): Toast {
            return CustomToast(context, resId, duration).toast
        }
    }

}
