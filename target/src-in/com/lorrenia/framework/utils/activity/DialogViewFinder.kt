package com.lorrenia.framework.utils.activity

import android.app.Dialog
import android.view.View

internal object DialogViewFinder : (Dialog, Int) -> View? {
    /**
     * Searches the dialog's window content.
     */
    override fun invoke(dialog: Dialog, id: Int): View? = dialog.findViewById(id)
}
