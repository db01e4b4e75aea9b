/*
 * Feeds a pager one TrendPlaylistFragment per tab, built from the matching TabItemBean, with page
 * titles taken from string resources. Only positions 0 and 1 are mapped. Other positions get a
 * null fragment and an empty title, even though getCount reports the full list size.
 */
package com.lorrenia.starmaker.ui.trendtabs

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.horadrim.android.ftl.R
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.view.FragmentStatePagerAdapterBase
import com.lorrenia.starmaker.ui.playlist.TrendPlaylistFragment
import java.lang.ref.WeakReference

class TrendTabsAdapter(fm: FragmentManager, val tabItems: List<TabItemBean>) : FragmentStatePagerAdapterBase(fm) {
    /**
     * Maps each position to its latest fragment, held weakly so the map does not keep fragments
     * alive.
     */
    private val fragmentCache = ArrayMap<Int,WeakReference<Fragment?>>(2)

    companion object {
    }

    override fun getCount(): Int = tabItems.size

    /**
     * Builds a new fragment on every call. Position 1 needs tabItems to hold at least two entries.
     */
    override fun getItem(position: Int): Fragment? {
        val fragment = when (position) {
            0 -> TrendPlaylistFragment.newInstance(tabItems[0])
            1 -> TrendPlaylistFragment.newInstance(tabItems[1])
            else -> null
        }
        fragmentCache[position] = WeakReference(fragment)
        return fragment
    }

    /**
     * Titles come from fixed resources, not from TabItemBean.name.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> AndroidUtils.getString2(R.string.h8)
            1 -> AndroidUtils.getString2(R.string.k1)
            else -> ""
        }
    }

    // Always report pages as changed so they are rebuilt on notifyDataSetChanged
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
