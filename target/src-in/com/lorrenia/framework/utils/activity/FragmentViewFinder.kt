package com.lorrenia.framework.utils.activity

import android.view.View
import androidx.fragment.app.Fragment

internal object FragmentViewFinder : (Fragment, Int) -> View? {
    /**
     * Returns null while the fragment has no view, for example before onCreateView.
     */
    override fun invoke(fragment: Fragment, id: Int): View? = fragment.view?.findViewById(id)
}
