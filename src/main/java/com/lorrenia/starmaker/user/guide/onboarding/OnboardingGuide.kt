/*
 * Builds the onboarding friend list by registering three item types. It forwards their clicks and
 * check changes to one ActionListener that the host sets.
 */
package com.lorrenia.starmaker.user.guide.onboarding

import com.quavarex.lego.LegoAdapter
import com.lorrenia.starmaker.user.adapter.FindFriendAdapter
import com.lorrenia.starmaker.user.adapter.RecommendTitleAdapter
import com.lorrenia.starmaker.user.adapter.UserRecommendCell

class OnboardingGuide : LegoAdapter() {

    init {
        removeAll()
        notifyDataSetChanged()
        FindFriendAdapter().apply {
            itemClickListener = object : FindFriendAdapter.FindFriendItemListener {
                override fun onItemClick(failType: Int) {
                    listener?.onResultCode(failType)
                }
            }
        }.let { register(it) }
        UserRecommendCell().apply {
            listener = object : UserRecommendCell.ItemCheckListener {
                override fun onItemChecked(userId: String?, isChecked: Boolean) {
                    // The qualified this is needed because the cell has its own listener property,
                    // which would otherwise shadow this adapter's.
                    this@OnboardingGuide.listener?.onItemChanged(userId, isChecked)
                }
            }
        }.let {
            // Registering the title inside let puts it ahead of the recommended user cell.
            register(RecommendTitleAdapter())
            register(it)
        }
    }

    var listener: ActionListener? = null

    interface ActionListener {
        fun onItemChanged(userID: String?, isChanged: Boolean)
        fun onResultCode(failType: Int)
    }
}
