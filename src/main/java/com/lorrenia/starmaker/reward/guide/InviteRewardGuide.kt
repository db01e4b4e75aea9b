/*
 * Queued reward guide for the invite task. It is available only to logged-in users. A lifetime
 * show counter caps it against the task's count, on top of the daily queue rules.
 */
package com.lorrenia.starmaker.reward.guide

import android.content.Context
import com.lorrenia.starmaker.reward.model.TaskItem
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import java.util.ArrayList

class InviteRewardGuide(queue: ArrayList<TaskItem>, override val position: Int) : QueuedRewardGuide(queue) {
    companion object {
        fun show(ctx: Context, model: TaskItem, queue: ArrayList<TaskItem>, i: Int) {
            InviteRewardGuide(queue, i).show(ctx, model)
        }
    }

    override fun isAvailable() = UserHelper.isLoggedInUser

    override fun recordShown() {
        super.recordShown()
        // This lifetime counter is never reset here, unlike the daily counter that
        // super.recordShown increments.
        UserPrefs.rewardGuideAfterLoginInviteShowTimes = UserPrefs.rewardGuideAfterLoginInviteShowTimes + 1L
    }

    override fun shouldShow(): Boolean {
        // A null model or count gives a limit of 0, and the guide is then never shown.
        if (UserPrefs.rewardGuideAfterLoginInviteShowTimes >= (currentModel?.count ?: 0))
            return false
        return super.shouldShow()
    }

    override val name: String
        get() = "InviteRewardGuide"
}
