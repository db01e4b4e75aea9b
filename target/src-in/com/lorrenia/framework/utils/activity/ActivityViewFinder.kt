package com.lorrenia.framework.utils.activity

import android.app.Activity
import android.view.View

internal object ActivityViewFinder : (Activity, Int) -> View? {
    /**
     * Searches the activity's window content.
     */
    override fun invoke(activity: Activity, id: Int): View? = activity.findViewById(id)
}
