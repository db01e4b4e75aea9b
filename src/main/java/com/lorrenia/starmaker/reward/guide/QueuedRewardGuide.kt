/*
 * Base for guides that share one rotating queue. Every instance reads and advances the same
 * persisted position in UserPrefs, so only the guide whose position equals it can show. Each show
 * bumps a daily counter and moves the position on. The counter is capped at the smaller of 5 and
 * the number of incomplete queue items.
 */
package com.lorrenia.starmaker.reward.guide

import android.content.Context
import com.lorrenia.framework.utils.time.TimeUtils
import com.lorrenia.starmaker.reward.model.TaskItem
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.event.SessionManager
import java.util.ArrayList

abstract class QueuedRewardGuide(
        private val queue: ArrayList<TaskItem>
) : RewardGuide() {

    internal var currentModel: TaskItem? = null

    abstract val position: Int

    /**
     * Stores the model first because shouldShow, which runs inside super.show, reads currentModel.
     */
    final override fun show(ctx: Context, model: TaskItem) {
        currentModel = model
        super.show(ctx, model)
    }

    override fun recordShown() {
        UserPrefs.rewardGuideAfterLogintTodayShowTimes += 1
        rotateIndex()
        UserPrefs.rewardGuideAfterLoginShowTime = System.currentTimeMillis()
    }

    override fun shouldShow(): Boolean {
        if (!SessionManager.isLoginRequired()) return false
        if (!isAvailable()) return false // 暂时不可用
        if (!TimeUtils.isToday(UserPrefs.rewardGuideAfterLoginShowTime)) {
            // 今天第一次显示，重置今日显示次数
            UserPrefs.rewardGuideAfterLogintTodayShowTimes = 0
        }

        // 未完成的引导数量
        val totalGuideCount = queue.filter { it.complete != true }.size
        // Example: 3 incomplete items allow 3 shows a day, and with none left the cap is 0.
        if (UserPrefs.rewardGuideAfterLogintTodayShowTimes >= minOf(5, totalGuideCount)) return false
        if (position != UserPrefs.rewardGuideAfterLoginCurrentPosition) return false
        if (currentModel?.complete == true) { // 当前任务已完成
            rotateIndex()
            return false
        }
        return true
    }

    private fun rotateIndex() {
        UserPrefs.rewardGuideAfterLoginCurrentPosition += 1
        UserPrefs.rewardGuideAfterLoginCurrentPosition %= queue.size
    }
}
