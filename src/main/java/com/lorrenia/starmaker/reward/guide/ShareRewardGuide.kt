/*
 * Queued reward guide for the share task, using only the shared queue rules.
 */
package com.lorrenia.starmaker.reward.guide

import com.lorrenia.starmaker.reward.model.TaskItem
import java.util.ArrayList

class ShareRewardGuide(queue: ArrayList<TaskItem>, override val position: Int) : QueuedRewardGuide(queue) {

    override val name: String
        get() = "ShareRewardGuide"

    companion object {
    }

}
