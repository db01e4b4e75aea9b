/*
 * The activity lays a reward-watch widget over its own window and drives a circular progress bar
 * from the RewardManager2 streams. In onResume a sticky WatchRewardEntrance event is checked
 * against login state and its complete flag. That check leads either to startReward, which
 * subscribes to the progress, loading, finish and complete streams, or to stopReward, which dims
 * the icon and drops the sticky event. reset pauses the bar and calls clearDisposables. It runs
 * before each start, each stop and on pause, so streams from an earlier start are cleared before
 * new ones are added. Short text tips fade in and out through showTipAnimation.
 */
package com.lorrenia.starmaker.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.player.PlayerHolder
import com.lorrenia.starmaker.reward.RewardManager2
import com.lorrenia.starmaker.reward.event.WatchRewardEntrance
import com.lorrenia.starmaker.reward.guide.RewardGuideManager
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.view.CircleProgressbar
import io.reactivex.android.schedulers.AndroidSchedulers

open class RewardWatchActivity : BasePageActivity() {
    private val viewModelWatch by lazy { RewardManager2 }
    private val imgReward: ImageView by bindView(R.id.hx)
    private val rewardProgress: CircleProgressbar by bindView(R.id.nf)
    private val rewardCoins: TextView by bindView(R.id.r5)
    private val tipsImg: View by bindView(R.id.ri)
    private val tipsText: TextView by bindView(R.id.rj)

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Overlays the reward widget on top of the window content.
        val decor: View = LayoutInflater.from(this).inflate(R.layout.ct, null, false)
        // The decor view is cast to ViewGroup so the widget can be added as a child, which places
        // it above the content view.
        window.decorView.let {
            it as ViewGroup
        }.addView(decor)

        addDisposable(
            UserHelper.observeLoginEvent().subscribe {
                RewardGuideManager.start(this)
            }
        )
        addDisposable(
            UserHelper.observeLogoutEvent().subscribe {
                // Zeroing the progress after logout makes the bar show empty rather than a partial
                // value from the previous session.
                stopReward()
                rewardProgress.progress = 0f
            }
        )
        // The tip text depends on login state at the moment the play state turns true; false
        // values show nothing.
        addDisposable(viewModelWatch.getPlayStateSubject().observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it) {
                val tip =
                    if (UserHelper.isLoggedInUser) AndroidUtils.getString2(R.string.kp) else AndroidUtils.getString2(R.string.kq)
                showTipAnimation(tip)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        addDisposable(
            RxBus.getInstance().toObservableSticky(WatchRewardEntrance::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
                val deeplink = it.deeplink
                // An event with a blank or null deeplink is ignored entirely, so neither the click
                // handler nor start or stop runs.
                if (!deeplink.isNullOrBlank()) {
                    rewardProgress.setOnClickListener { _ ->
                        UrlRouter.openUrl(this, deeplink)
                    }
                    if (UserHelper.isLoggedInUser) {
                        // A complete value of null counts as not complete and starts the reward.
                        if (it.complete != true) {
                            startReward()
                        } else {
                            stopReward()
                        }
                    } else {
                        stopReward()
                    }
                }
            }
        )
    }

    override fun onPause() {
        reset()
        super.onPause()
    }

    private fun reset() {
        rewardProgress.pause()
        viewModelWatch.run {
            clearDisposables()
        }
    }

    private fun stopReward() {
        // Removing the sticky event keeps a later resume from replaying this entrance and
        // restarting the reward.
        RxBus.getInstance().removeSticky(WatchRewardEntrance::class.java)
        reset()
        imgReward.alpha = 0.7f
    }

    private fun startReward() {
        reset()
        imgReward.alpha = 1.0f
        // Every progress change from the bar is reported back to the manager.
        rewardProgress.setOnProgressbarChangeListener {
            viewModelWatch.reportProgress(it)
        }
        viewModelWatch.run {
            // Each emission pairs the coin text with a flag telling whether the bar should keep
            // running after the animation.
            val d1 = getProgressSubject().observeOn(AndroidSchedulers.mainThread()).subscribe {
                val text = it.first
                val needAnim = it.second
                val anim = AnimationUtils.loadAnimation(this@RewardWatchActivity, R.anim.o)
                anim.fillAfter = false
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    // After the coin animation the text is cleared and the bar reset to zero. If
                    // the flag is true, the bar restarts only while the player is playing; if
                    // false, the reward stops.
                    override fun onAnimationEnd(animation: Animation?) {
                        rewardCoins.text = ""
                        rewardProgress.progress = 0f
                        if (needAnim) {
                            if (PlayerHolder.instance.isPlaying) {
                                rewardProgress.start()
                            }
                        } else {
                            stopReward()
                        }
                    }

                    override fun onAnimationStart(animation: Animation?) {
                        // A blank text falls back to a fixed string resource.
                        if (text.isBlank()) {
                            rewardCoins.text = AndroidUtils.getString2(R.string.n7)
                        } else {
                            rewardCoins.text = text
                        }
                    }
                })
                rewardCoins.startAnimation(anim)
            }
            addDisposable(d1)

            // true starts the bar and false pauses it.
            val d2 = getLoginStateSubject().observeOn(AndroidSchedulers.mainThread()).subscribe { loading ->
                if (loading) {
                    rewardProgress.start()
                } else {
                    rewardProgress.pause()
                }
            }
            addDisposable(d2)

            val d3 = getFinishSubject().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (it) {
                    showTipAnimation(AndroidUtils.getString2(R.string.ks))
                }
            }
            addDisposable(d3)

            val d4 = getCompleteSubject().observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (it) {
                    showTipAnimation(AndroidUtils.getString2(R.string.kr))
                }
            }
            addDisposable(d4)
        }
    }

    private fun showTipAnimation(str: String) {
        tipsText.text = str
        val anim1 = ObjectAnimator.ofFloat(tipsText, "alpha", 0f, 1f)
        val anim2 = ObjectAnimator.ofFloat(tipsImg, "alpha", 0f, 1f)
        // With the default duration of 300 ms, the tip fades in over 0 to 300 ms, stays visible,
        // then fades out from 6500 to 6800 ms, all inside one AnimatorSet.
        val anim3 = ObjectAnimator.ofFloat(tipsText, "alpha", 1f, 0f).apply {
            startDelay = 6500
        }
        val anim4 = ObjectAnimator.ofFloat(tipsImg, "alpha", 1f, 0f).apply {
            startDelay = 6500
        }
        AnimatorSet().apply {
            playTogether(anim1, anim2, anim3, anim4)
        }.start()
    }
}
