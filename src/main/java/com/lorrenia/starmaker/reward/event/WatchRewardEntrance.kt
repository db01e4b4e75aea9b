/*
 * Sticky event RewardGuideManager posts with a video guide's deeplink and completion flag.
 */
package com.lorrenia.starmaker.reward.event

data class WatchRewardEntrance(
        val deeplink: String?,
        val complete: Boolean?
)
