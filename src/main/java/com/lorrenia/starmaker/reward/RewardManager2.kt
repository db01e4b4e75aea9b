/*
 * Turns player buffer events and reward API results into streams that UI code subscribes to. The
 * first access to the object registers one buffer listener. Depending on the event code, that
 * listener updates a login-state BehaviorSubject, records the played path and may fire the
 * play-state or finish subjects. Those two subjects are each gated by a once-per-session and
 * three-per-day popup check. reportProgress runs a device safety check, sends its result with two
 * app lists to the watch-video mission API, and emits the outcome on the progress and complete
 * subjects.
 */
package com.lorrenia.starmaker.reward

import com.horadrim.android.ftl.R
import com.lorrenia.common.app.SafetyVerifier
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AndroidUtils
import android.os.Handler
import android.os.Looper
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.time.TimeUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.player.Player
import com.lorrenia.starmaker.player.PlayerHolder
import com.lorrenia.starmaker.reward.model.AuthInfo
import com.lorrenia.starmaker.reward.model.AwardInfo
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object RewardManager2 {

    /**
     * Because this is a BehaviorSubject, a new subscriber immediately receives the last emitted
     * value, while the PublishSubjects below deliver only later events.
     */
    private val loginStateSubject = BehaviorSubject.create<Boolean>()
    private val progressSubject = PublishSubject.create<Pair<String, Boolean>>()
    private val playStateSubject = PublishSubject.create<Boolean>()
    private val completeSubject = PublishSubject.create<Boolean>()
    private val finishSubject = PublishSubject.create<Boolean>()

    private val player = PlayerHolder.instance
    private val disposables = CompositeDisposable()

    /**
     * Set on event 31; event 21 is then ignored for as long as the player URI path still equals
     * this value.
     */
    private var playingPath: String? = null

    init {
        player.addStateListener(object : Player.BufferListener {

            override fun onBufferChanged(mp: Player, event: Int) {
                when (event) {
                    21 -> {
                        // Returns before any emission when the player still has the path recorded
                        // by the last event 31.
                        if (getPlayingPath() == player.uri?.path) {
                            return
                        }
                        loginStateSubject.onNext(true)
                        if (shouldShowBonusPopup()) {
                            // The main-looper Handler emits on playStateSubject five seconds
                            // later, on the main thread.
                            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                playStateSubject.onNext(true)
                            }, 5000L)
                        }
                    }
                    23 -> {
                        loginStateSubject.onNext(false)
                    }
                    31 -> {
                        setPlayingPath(player.uri?.path)
                        loginStateSubject.onNext(false)
                        if (shouldShowLiveBonusPopup()) {
                            finishSubject.onNext(true)
                        }
                    }
                }
            }
        })
        // Subscribed for the object's lifetime; only the play popup's session flag is reset, while
        // the flag set by shouldShowLiveBonusPopup stays set.
        UserHelper.observeLoginEvent().subscribe {
            resetBonusPopup()
        }
    }

    /**
     * These getters return the subjects themselves, so callers can emit into them as well as
     * subscribe to them.
     */
    fun getLoginStateSubject(): BehaviorSubject<Boolean> {
        return loginStateSubject
    }

    fun getProgressSubject(): PublishSubject<Pair<String, Boolean>> {
        return progressSubject
    }

    fun getPlayStateSubject(): PublishSubject<Boolean> {
        return playStateSubject
    }

    fun getCompleteSubject(): PublishSubject<Boolean> {
        return completeSubject
    }

    fun getFinishSubject(): PublishSubject<Boolean> {
        return finishSubject
    }

    fun setPlayingPath(path: String?) {
        playingPath = path
    }

    fun getPlayingPath() = playingPath

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * CompositeDisposable.clear disposes every added subscription but leaves the container usable
     * for later addDisposable calls.
     */
    fun clearDisposables() {
        disposables.clear()
    }

    fun reportProgress(watchedTime: Float) {

        // Only a value above the threshold triggers the request; for example, 100f sends it, while
        // 99.5f returns without doing anything.
        if (watchedTime > 99.99999f) {
            // The safety check is subscribed on the main thread, the mission call runs on io, and
            // the observer callbacks come back on the main thread.
            SafetyVerifier.verify(App.INSTANCE, false)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap { verifyResult ->
                    val result = verifyResult.verifyType
                    ApiManager.api.missionWatchVideo(
                        AuthInfo(
                            result,
                            verifyResult.extraInfo,
                            verifyResult.token,
                            PurseTaskManager.installedBlackApps.toTypedArray(),
                            PurseTaskManager.installedWhiteApps.toTypedArray(),
                            30
                        )
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<AwardInfo>() {
                    override fun onSuccess(model: AwardInfo) {
                        val money = model.awardMoney ?: ""
                        // Worked example: awardCounts 2 of awardMaxCounts 3 emits only (money,
                        // true), while 3 of 3 emits (money, false) and then completeSubject true.
                        val showFloat = model.awardMaxCounts > model.awardCounts
                        progressSubject.onNext(money to showFloat)
                        if (model.awardCounts >= model.awardMaxCounts) {
                            completeSubject.onNext(true)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        ToastUtils.showShortToast(msg)
                        // Code 1220008 emits the message paired with false, every other code pairs
                        // it with true, and a null message becomes "".
                        if (code == 1220008) {
                            progressSubject.onNext((msg ?: "") to false)
                        } else {
                            progressSubject.onNext((msg ?: "") to true)
                        }
                    }

                    override fun onNetworkError() {
                        ToastUtils.showShortToast(AndroidUtils.getString2(R.string.j6))
                        // A network failure emits an empty message paired with true.
                        progressSubject.onNext("" to true)
                    }

                    override fun onFinish() {

                    }
                })
        }
    }

    /**
     * In-memory flag, so it starts false again after a process restart as well as after a login
     * event.
     */
    private var bonusPopupShownThisSession = false

    /**
     * Returns true at most once until reset; the daily count is zeroed when the last show time is
     * not today, and three shows today block it. For example, a count of 3 last shown yesterday
     * resets to 0 and returns true. This method never increments the count or records the show
     * time.
     */
    fun shouldShowBonusPopup(): Boolean {
        if (bonusPopupShownThisSession) {
            return false
        }
        if (!TimeUtils.isToday(UserPrefs.rewardPlay5sGuideLastShowTime)) {
            UserPrefs.rewardPlay5sGuideTodayShowCounts = 0
        }
        if (UserPrefs.rewardPlay5sGuideTodayShowCounts >= 3) {
            return false
        }
        bonusPopupShownThisSession = true
        return true
    }

    private var liveBonusPopupShownThisSession = false

    /**
     * Same gate as shouldShowBonusPopup but on the pause-guide prefs, and nothing in this object
     * clears its session flag.
     */
    fun shouldShowLiveBonusPopup(): Boolean {
        if (liveBonusPopupShownThisSession) {
            return false
        }
        if (!TimeUtils.isToday(UserPrefs.rewardPlayPauseGuideLastShowTime)) {
            UserPrefs.rewardPlayPauseGuideTodayShowCounts = 0
        }
        if (UserPrefs.rewardPlayPauseGuideTodayShowCounts >= 3) {
            return false
        }
        liveBonusPopupShownThisSession = true
        return true
    }

    fun resetBonusPopup() {
        bonusPopupShownThisSession = false
    }
}
