/*
 * A LegoAdapter with one registered SuggestNameAdapter; its name clicks are forwarded to the
 * optional OnLanguageSelectListener as onItemSelected.
 */
package com.lorrenia.starmaker.user.guide

import com.quavarex.lego.LegoAdapter
import com.lorrenia.starmaker.user.adapter.SuggestNameAdapter

class NuxLanguageAdapter : LegoAdapter() {

    var listener: OnLanguageSelectListener? = null
    init {
        val suggestNameAdapter = SuggestNameAdapter().apply {
            listener = object :SuggestNameAdapter.SuggestNameListener {
                override fun onNameClicked(name: String) {
                    // The qualified this is needed because the inner adapter's own listener
                    // property shadows this one.
                    this@NuxLanguageAdapter.listener?.onItemSelected(name)
                }
            }
        }
        register(suggestNameAdapter)
    }

    interface OnLanguageSelectListener {
        fun onItemSelected(name: String)
    }
}
