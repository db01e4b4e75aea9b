package com.lorrenia.starmaker.reward

import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.reward.event.PurseTaskEvent
import com.lorrenia.starmaker.user.UserPrefs

/**
 * Turns app moments (main screen, login, push, share) into sticky PurseTaskEvents, which
 * PurseTaskManager picks up and reports as purse missions.
 */
object RewardManager {

    @JvmStatic
    fun onMainCreated() {
        postTask(TaskType.RegisterSelf)
    }

    @JvmStatic
    fun onLoginChanged() {
        postTask(TaskType.RegisterSelf)
    }

    /**
     * Login started from the register reward guide succeeded: the registration is reported
     * whether or not PurseTaskManager.taskActive is set.
     */
    @JvmStatic
    fun onLoginSuccess() {
        postTask(TaskType.Register)
    }

    @JvmStatic
    fun onShareSuccess() {
        postTask(TaskType.ShareOnce)
    }

    @JvmStatic
    fun onPushGuideClicked() {
        UserPrefs.purseMissionPushTaskClicked = true
    }

    /**
     * Called when a push is shown with notifications enabled; counts for the push mission once
     * its guide was clicked and while the mission is still open.
     */
    @JvmStatic
    fun onPushShown() {
        if (UserPrefs.purseMissionPushTaskClicked && UserPrefs.purseMissionPush == 0) {
            postTask(TaskType.PushOpen)
        }
    }

    /**
     * A reward-task push was opened, so notifications reach the user.
     */
    @JvmStatic
    fun onRewardTaskPush() {
        if (UserPrefs.purseMissionPush == 0) {
            postTask(TaskType.PushOpen)
        }
    }

    private fun postTask(task: TaskType) {
        RxBus.getInstance().postSticky(PurseTaskEvent(task))
    }
}
