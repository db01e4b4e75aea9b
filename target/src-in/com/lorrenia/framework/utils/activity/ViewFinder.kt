package com.lorrenia.framework.utils.activity

import android.view.View

internal object ViewFinder : (View, Int) -> View? {
    /**
     * Searches this view and its descendants.
     */
    override fun invoke(view: View, id: Int): View? = view.findViewById(id)
}
