/*
 * A screen with no layout reads the "key_full_url" extra, parses it as a URI and dispatches on its
 * host. Only "reward_task_push" calls RewardManager.onRewardTaskPush.
 */
package com.lorrenia.starmaker.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.lorrenia.starmaker.reward.RewardManager

class RedirectActivity : Activity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            val url = it.getStringExtra("key_full_url")
            val uri = Uri.parse(url)
            when (uri.host) {
                "reward_task_push" -> {
                    RewardManager.onRewardTaskPush()
                }
            }
        }
        // The screen finishes whether or not a host matched, so it never stays open.
        finish()
    }
}
