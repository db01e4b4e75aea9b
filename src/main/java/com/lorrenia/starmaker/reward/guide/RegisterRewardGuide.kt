/*
 * Guide that prompts sign-in during the three days after account creation. Unlike the queued
 * guides, it keeps its own last-shown timestamp. Clicking it marks the purse task active and
 * starts a login task. The task's Boolean result either reports success to RewardManager or clears
 * the active flag.
 */
package com.lorrenia.starmaker.reward.guide

import com.lorrenia.starmaker.reward.PurseTaskManager
import com.lorrenia.starmaker.reward.RewardManager
import com.lorrenia.starmaker.reward.dialog.RewardDialog
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.event.SessionManager
import io.reactivex.functions.Consumer

class RegisterRewardGuide : RewardGuide() {

    /**
     * Seconds since the epoch, since shouldShow multiplies it by 1000; null counts as 0.
     */
    var registerTime: Long? = 0

    override fun onDialog(dialog: RewardDialog): Boolean {
            PurseTaskManager.taskActive = true
            UserHelper.createLoginTask(dialog.context).subscribe(ResultConsumer)
        return super.onDialog(dialog)
    }

    override fun recordShown() {
        UserPrefs.lastRegisterRewardGuideShowTime = System.currentTimeMillis()
    }

    override fun shouldShow(): Boolean {
        if (!SessionManager.isLoginRequired())
            return false
        val createOn = registerTime ?: 0
        // Example: a creation time of 1,000,000 s keeps the guide eligible until 1,259,200,000 ms.
        if (createOn * 1000 + 1000 * 60 * 60 * 24 * 3 < System.currentTimeMillis()) // 三天前创建
            return false
        if (UserHelper.isLoggedInUser)
            return false
        // The window is a rolling 24 hours from the last show, not a calendar day.
        if (System.currentTimeMillis() - UserPrefs.lastRegisterRewardGuideShowTime < 1000 * 60 * 60 * 24) // 每天显示一次
            return false
        return true
    }

    override val name: String
        get() = "RegisterRewardGuide"

    companion object
    {
        object ResultConsumer : Consumer<Boolean> {
            override fun accept(success: Boolean) {
                if (success)
                    RewardManager.onLoginSuccess()
                else
                    PurseTaskManager.taskActive = false
            }
        }
    }
}
