/*
 * Shows one playlist fragment for the TabItemBean passed in the launching intent's extras under
 * "trend_tabs", and the back image closes the activity. The fragment is added only on first
 * creation. If the extra is missing or is not a TabItemBean, the page stays empty.
 */
package com.lorrenia.starmaker.ui.playlist

import android.os.Bundle
import android.widget.ImageView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.ui.trendtabs.TabItemBean

class PlayListActivity : BasePageActivity() {

    companion object {

    }

    /**
     * Resolves once, on first read, to null when there are no extras or the "trend_tabs" value has
     * another type.
     */
    private val mTrendTab by lazy {
        intent?.extras?.let {
            if (intent != null && intent?.extras != null && intent?.extras!!["trend_tabs"] is TabItemBean) {
                val tabs = intent?.extras!!["trend_tabs"] as TabItemBean
                return@lazy tabs
            }
        }
        null
    }

    private val ivBack: ImageView by bindView(R.id.b5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dh)
        ivBack.setOnClickListener {
            finish()
        }
        // A non-null savedInstanceState means the fragment manager restores the earlier fragment,
        // so adding here would stack a second copy.
        if (savedInstanceState == null && mTrendTab != null) {
            val tab = mTrendTab ?: return
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.dh, TrendPlaylistFragment.newInstance(tab))
                    .commit()
        }
    }

    override fun getPage(): String {
        return "playlist"
    }


}
