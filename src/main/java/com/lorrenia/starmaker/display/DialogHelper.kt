/*
 * Builds an AlertDialog whose title and buttons are each left out when their text is null or
 * empty.
 */
package com.lorrenia.starmaker.display

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    @JvmStatic
    fun buildAlertDialog(context: Context, title: String?,
                         positiveText: String?, positiveListener: DialogInterface.OnClickListener?,
                         negativeText: String?, negativeListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val b = AlertDialog.Builder(context)
        if(!title.isNullOrEmpty()) {
            b.setTitle(title)
        }
        // A button also needs a non-null listener, otherwise it is omitted even if its text is
        // set.
        if(!negativeText.isNullOrEmpty() && negativeListener != null) {
            b.setNegativeButton(negativeText, negativeListener)
        }
        if(!positiveText.isNullOrEmpty() && positiveListener != null) {
            b.setPositiveButton(positiveText, positiveListener)
        }
        // Returns the dialog unshown; the caller still has to call show().
        return b.create()
    }
}
