/*
 * Fetches the guide configuration with retries and shows the reward guides it names. Users created
 * over seven days ago get only the invite guide. Other users get the register guide and a queue of
 * invited-code, push, share and invite guides, with positions that follow their queue order. The
 * subscription is registered with SessionManager.
 */
package com.lorrenia.starmaker.reward.guide

import android.content.Context
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.reward.event.WatchRewardEntrance
import com.lorrenia.starmaker.reward.model.GuideConfig
import com.lorrenia.starmaker.reward.model.TaskItem
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.event.SessionManager

class RewardGuideManager {
    companion object {
        /**
         * Holds the deeplink of the last video guide received, set in onSuccess.
         */
        var pendingDeeplink: String? = null

        fun start(context: Context) = fetchRewards(context)

        private fun fetchRewards(ctx: Context) {
            val subscriber = object : ApiObserver<GuideConfig?>() {
                override fun onSuccess(config: GuideConfig?) {
                    // Stored before the closed check, so a closed config still updates the
                    // creation time.
                    UserPrefs.userCreateOn = config?.createdOn ?: 0L
                    if (config?.closed == true) return
                    config?.guideVideo?.let {
                        RxBus.getInstance().removeSticky(WatchRewardEntrance::class.java)
                        RxBus.getInstance().postSticky(WatchRewardEntrance(it.deepLink, it.complete))
                        pendingDeeplink = it.deepLink
                    }

                    var position = 1
                    // 604800 is seven days in seconds and is compared with now in seconds; a zero
                    // creation time skips this branch.
                    if (UserPrefs.userCreateOn != 0L && UserPrefs.userCreateOn + 604800L < System.currentTimeMillis() / 1000L) { // 新用户 7 天有效时间
                        // Resetting the shared position to 0 matches the single-item queue, so the
                        // invite guide can pass the position check.
                        UserPrefs.rewardGuideAfterLoginCurrentPosition = 0;
                        val queues = arrayListOf<TaskItem>().apply { config?.guideInvite?.let { add(it) } }
                        config?.guideInvite?.let { InviteRewardGuide.show(ctx, it, queues, 0) }
                        return
                    }
                    config?.guideRegister?.let {
                        RegisterRewardGuide().apply {
                            registerTime = config.createdOn
                        }.show(ctx, it)
                    }
                    // listOfNotNull drops absent tasks, so the queue holds only the guides present
                    // in this config.
                    val queues = listOfNotNull(config?.guideInvitedCode, config?.guidePush, config?.guideShare, config?.guideInvite).toCollection(arrayListOf<TaskItem>())
                    val invitedCode = config?.guideInvitedCode
                    if (invitedCode != null) {
                        VerificationCodeGuide(queues).show(ctx, invitedCode)
                    } else {
                        // Without an invited-code item the queue starts at push, so positions
                        // begin at 0 instead of 1. Example: push and invite alone get positions 0
                        // and 1.
                        position = 0
                    }
                    config?.guidePush?.let {
                        PushRewardGuide(queues, position++).show(ctx, it)
                    }
                    config?.guideShare?.let {
                        ShareRewardGuide(queues, position++).show(ctx, it)
                    }
                    config?.guideInvite?.let { InviteRewardGuide.show(ctx, it, queues, position) }
                }

                override fun onNetworkError() {

                }

                override fun onError(code: Int, message: String?) {

                }

                override fun onFinish() {

                }
            }
            ApiManager
                    .api
                    .getAwardGuide()
                    .compose<GuideConfig>(RxUtils.getRetryTransformer())
                    .subscribe(subscriber)
            SessionManager.addDisposable(subscriber.disposable)
        }


    }

}
