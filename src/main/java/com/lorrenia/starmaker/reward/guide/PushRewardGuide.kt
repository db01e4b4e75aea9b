/*
 * Queued guide for the push task. Clicking its dialog notifies RewardManager before the default
 * click handling.
 */
package com.lorrenia.starmaker.reward.guide

import com.lorrenia.starmaker.reward.RewardManager
import com.lorrenia.starmaker.reward.dialog.RewardDialog
import com.lorrenia.starmaker.reward.model.TaskItem
import java.util.ArrayList

class PushRewardGuide(queue: ArrayList<TaskItem>, override val position: Int) : QueuedRewardGuide(queue) {
    override fun onDialog(dialog: RewardDialog): Boolean {
        // Runs before super, whose default result is false.
        RewardManager.onPushGuideClicked()
        return super.onDialog(dialog)
    }

    override val name: String
        get() = "PushRewardGuide"

    companion object {
    }

}
