/*
 * Queued guide for the invited-code task, fixed at position 0, the first slot in the queue.
 */
package com.lorrenia.starmaker.reward.guide

import com.lorrenia.starmaker.reward.model.TaskItem
import java.util.ArrayList

class VerificationCodeGuide(queue: ArrayList<TaskItem>) : QueuedRewardGuide(queue) {
    override val position: Int = 0

    override val name: String
        get() = "VerificationCodeGuide"

    companion object {
    }

}
