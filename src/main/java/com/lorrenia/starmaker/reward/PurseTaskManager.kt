/*
 * Turns purse task events from an RxJava event bus into reward requests and reward screens. For
 * most task types the handler runs the same chain: a SafetyVerifier check subscribed on the main
 * thread, an API call on the io scheduler, the reply wrapped in a TaskDialogBean, and a
 * PurseTaskCallback back on the main thread. The callback reposts a sticky PurseDialogEvent, which
 * RewardShowHandler turns into a PurseTaskActivity launch, and records the task's outcome in
 * UserPrefs. subscribeEvents must run before any event is handled; cachedUserId, taskActive and
 * the two lazily built app lists are shared by all chains.
 */
package com.lorrenia.starmaker.reward

import com.google.gson.reflect.TypeToken
import com.horadrim.android.ftl.R
import com.lorrenia.common.app.SafetyVerifier
import com.lorrenia.common.app.VerifyResult
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.isActivityAlive
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.reward.dialog.RewardDialog
import com.lorrenia.starmaker.reward.event.PurseDialogEvent
import com.lorrenia.starmaker.reward.event.PurseTaskEvent
import com.lorrenia.starmaker.reward.model.AuthInfo
import com.lorrenia.starmaker.reward.model.GuideConfig
import com.lorrenia.starmaker.reward.model.TaskDialogBean
import com.lorrenia.starmaker.reward.model.TaskMessage
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.event.SessionHelper
import com.lorrenia.starmaker.user.event.SessionManager
import com.lorrenia.starmaker.user.event.SessionStore
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException

object PurseTaskManager {

    /**
     * Only the RegisterSelf branch reads this; while it is true that branch does nothing, so
     * registration is not synced from a RegisterSelf event.
     */
    var taskActive: Boolean = false

    /**
     * Id of the user for whom refreshTasks last ran; both session listeners compare it with
     * UserHelper.userId so repeated session events for the same user do not pull missions again.
     * It starts null, so while UserHelper.userId is also null no refresh happens.
     */
    private var cachedUserId: String? = null
    private val apiManager: ApiManager = ApiManager
    /**
     * Holds only the four bus subscriptions made in subscribeEvents, never the request chains.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Built once, on first access, from the JSON list in AppPreferences.appsBlackList, keeping
     * only entries that DeviceUtils3 reports as installed; later changes to the preference or to
     * installed apps are not seen while this object lives. If parsing yields null the forEach is
     * skipped and the list is empty. Example: stored ["a","b"] with only "b" installed gives
     * ["b"]. The first access comes from inside a flatMap running on the io scheduler, so the
     * installed checks run there.
     */
    val installedBlackApps: List<String> by lazy {
        val list = ArrayList<String>()
        GsonUtils.getGson().fromJson<ArrayList<String>>(AppPreferences.appsBlackList, object : TypeToken<ArrayList<String>>() {}.type)
            ?.forEach {
                if (DeviceUtils3.isAppInstalled(it)) list.add(it)
            }
        return@lazy list
    }

    /**
     * Same derivation as installedBlackApps, but from AppPreferences.appsWhiteList; it is built
     * separately and is empty when parsing yields null.
     */
    val installedWhiteApps: List<String> by lazy {
        val list = ArrayList<String>()
        GsonUtils.getGson().fromJson<ArrayList<String>>(AppPreferences.appsWhiteList, object : TypeToken<ArrayList<String>>() {}.type)
            ?.forEach {
                if (DeviceUtils3.isAppInstalled(it)) list.add(it)
            }
        return@lazy list
    }

    /**
     * Each call adds new subscriptions to disposables, so it should be paired with dispose before
     * calling again, or every event reaches its handler more than once. The session listeners are
     * added only when both gates pass at call time; the two sticky handlers are added on every
     * call.
     */
    fun subscribeEvents() {
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, four hours. Example: if the last refresh was three
        // hours ago the difference is 10,800,000, below the limit, so no session listener is
        // attached and refreshTasks cannot run until a later call. refreshTasks writes this
        // timestamp on success and on failure.
        if (System.currentTimeMillis() - UserPrefs.purseMissionInviteLastRefreshTime >= 4 * 60 * 60 * 1000L) {
            if (UserHelper.isLoggedInUser) {
                disposables.add(RxBus.getInstance().toObservable<SessionStore>(SessionStore::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UserChangeListener))
                disposables.add(RxBus.getInstance().toObservable<SessionHelper>(SessionHelper::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UserInfoChangeListener))
            }
        }
        // Sticky subscriptions also deliver the last event posted before subscribing, so a task
        // event raised before this call is still handled.
        disposables.add(RxBus.getInstance().toObservableSticky<PurseTaskEvent>(PurseTaskEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PurseTaskEventHandler))
        disposables.add(RxBus.getInstance().toObservableSticky<PurseDialogEvent>(PurseDialogEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RewardShowHandler))
    }

    /**
     * clear() drops the listeners and keeps the container usable, so the next subscribeEvents
     * attaches them again. Requests started through subscribeWith are never added here, so they
     * are not cancelled.
     */
    fun dispose() {
        disposables.clear()
    }

    /**
     * Refreshes only when the user id differs from the one last refreshed and
     * SessionManager.isLoginRequired() returns true; otherwise the SessionStore event is ignored.
     */
    private object UserChangeListener : Consumer<SessionStore> {
        override fun accept(it: SessionStore) {
            if (cachedUserId != UserHelper.userId) {
                if (SessionManager.isLoginRequired()) {
                    refreshTasks()
                }
            }
        }

    }

    /**
     * Same id comparison as UserChangeListener but without the login-required check, so any change
     * of user id seen on a SessionHelper event starts refreshTasks.
     */
    private object UserInfoChangeListener : Consumer<SessionHelper> {
        override fun accept(it: SessionHelper) {
            if (cachedUserId != UserHelper.userId) {
                refreshTasks()
            }
        }

    }

    /**
     * Entry point for every PurseTaskEvent. A logged-out user returns before removeSticky, so the
     * event is left in the bus and a later sticky subscriber can still receive it. For a logged-in
     * user the sticky copy is removed first, then exactly one branch runs based on event.task.
     */
    private object PurseTaskEventHandler : Consumer<PurseTaskEvent> {
        override fun accept(event: PurseTaskEvent) {
            if (!UserHelper.isLoggedInUser)
                return
            // Removing the sticky copy before dispatch keeps a later subscribeEvents call from
            // replaying this task and starting a second request.
            RxBus.getInstance().removeSticky(PurseTaskEvent::class.java)
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (event.task) {
                TaskType.InviteNumber -> {
                    return
                }
                TaskType.InviteNew -> {
                    return
                }
                TaskType.Register -> {
                    // 0 means syncTaskState's callback has recorded neither success (1) nor
                    // failure (-1), so registration is attempted at most until one of those is
                    // stored.
                    if (UserPrefs.purseMissionRegister == 0)
                        // force = true skips the expiry check and the reward dialog in
                        // syncTaskState; a closed guide still stops the chain.
                        syncTaskState(true)
                    return
                }
                TaskType.RegisterSelf -> {
                    if (!taskActive) {
                        if (UserPrefs.purseMissionRegister == 0)
                            // force = false applies the expiry check and shows the reward dialog
                            // before verifying.
                            syncTaskState(false)
                    }
                    return
                }
                TaskType.PushOpen -> {
                    // SafetyVerifier.verify is subscribed on the main thread, the pushMission call
                    // and the lazy app lists run on io, and the callback runs on the main thread.
                    // The Disposable from subscribeWith is not kept, so the request outlives
                    // dispose.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .pushMission(
                                    AuthInfo(it.verifyType, it.extraInfo, it.token, installedBlackApps.toTypedArray(), installedWhiteApps.toTypedArray())
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            // Runs after every successful reply, including one whose taskInfo is
                            // null; it marks the push task as done with 1.
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionPush = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                // Runs for every error whose code is not -1; network errors reach
                                // neither hook, so the flag keeps its earlier value.
                                UserPrefs.purseMissionPush = -1
                            }
                        })
                    return
                }
                TaskType.SingOnce -> {
                    // Same chain as PushOpen, calling missionSing and writing purseMissionSing.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionSing(
                                    AuthInfo(it.verifyType, it.extraInfo, it.token, installedBlackApps.toTypedArray(), installedWhiteApps.toTypedArray())
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionSing = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionSing = -1
                            }
                        })
                    return
                }
                TaskType.WatchOnce -> {
                    // Same chain as PushOpen, calling missionView; unlike PushOpen it passes 20 as
                    // an extra AuthInfo argument, and it writes purseMissionWatch.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionView(
                                    AuthInfo(it.verifyType, it.extraInfo, it.token, installedBlackApps.toTypedArray(), installedWhiteApps.toTypedArray(), 20)
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionWatch = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionWatch = -1
                            }
                        })
                    return
                }
                TaskType.ShareOnce -> {
                    // Same chain as PushOpen with no extra AuthInfo argument, calling
                    // missionTaskShare and writing purseMissionShare.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionTaskShare(
                                    AuthInfo(it.verifyType, it.extraInfo, it.token, installedBlackApps.toTypedArray(), installedWhiteApps.toTypedArray())
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionShare = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionShare = -1
                            }
                        })
                    return
                }
                TaskType.Listen1Min -> {//听 1 分钟
                    // Calls missionListen with 60 as the extra AuthInfo argument; the listen
                    // branches differ only in that value (60, 180, 600, 1200) and in the UserPrefs
                    // field.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionListen(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        60
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                // Listen branches store the current time in milliseconds instead
                                // of 1 or -1, on success and failure alike, so the field holds
                                // when the last reply for this task arrived, not its outcome.
                                UserPrefs.purseMissionListen1 = System.currentTimeMillis()
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionListen1 = System.currentTimeMillis()
                            }
                        })
                    return
                }
                TaskType.Listen3Min -> { //听 3 分钟
                    // Same as Listen1Min with 180 as the extra argument, writing the reply time to
                    // purseMissionListen3.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionListen(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        180
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionListen3 = System.currentTimeMillis()
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionListen3 = System.currentTimeMillis()
                            }
                        })
                    return
                }
                TaskType.Listen10Min -> { //听 10 分钟
                    // Same as Listen1Min with 600 as the extra argument, writing the reply time to
                    // purseMissionListen10.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionListen(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        600
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionListen10 = System.currentTimeMillis()
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionListen10 = System.currentTimeMillis()
                            }
                        })
                    return
                }
                TaskType.KtvStay30S -> { //ktv 房间停留 30 秒
                    // Calls missionKtv with 600 as the extra argument and records 1 or -1 in
                    // purseMissionKtv rather than a time.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionKtv(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        600
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionKtv = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionKtv = -1
                            }
                        })
                    return
                }
                TaskType.CommentOnce -> {
                    // Calls missionComment with 600 as the extra argument and records 1 or -1 in
                    // purseMissionComment.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionComment(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        600
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionComment = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionComment = -1
                            }
                        })
                    return
                }
                TaskType.Listen20Min -> { //听 20 分钟
                    // Same as Listen1Min with 1200 as the extra argument, writing the reply time
                    // to purseMissionListen20.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionListen(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        1200
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionListen20 = System.currentTimeMillis()
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionListen20 = System.currentTimeMillis()
                            }
                        })
                    return
                }
                TaskType.UserLevelUp3 -> {
                    // Calls missionLevelUp with null as the sixth and 3 as the seventh AuthInfo
                    // argument; the three level branches differ only in that last value (3, 10,
                    // 20) and in the UserPrefs field set to 1 or -1.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionLevelUp(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        null,
                                        3
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionLevelUp3 = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionLevelUp3 = -1
                            }
                        })
                    return
                }
                TaskType.UserLevelUp10 -> {
                    // Same as UserLevelUp3 but passes 10 and writes purseMissionLevelUp10.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionLevelUp(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        null,
                                        10
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionLevelUp10 = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionLevelUp10 = -1
                            }
                        })
                    return
                }
                TaskType.UserLevelUp20 -> {
                    // Same as UserLevelUp3 but passes 20 and writes purseMissionLevelUp20.
                    SafetyVerifier.verify(App.INSTANCE, false).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                            apiManager.api
                                .missionLevelUp(
                                    AuthInfo(
                                        it.verifyType,
                                        it.extraInfo,
                                        it.token,
                                        installedBlackApps.toTypedArray(),
                                        installedWhiteApps.toTypedArray(),
                                        null,
                                        20
                                    )
                                )
                        })
                        .map { TaskDialogBean(event.task, it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PurseTaskCallback() {
                            override fun addErrorHandler(taskInfo: TaskMessage?) {
                                super.addErrorHandler(taskInfo)
                                UserPrefs.purseMissionLevelUp20 = 1
                            }

                            override fun onRewardFailure(message: String?) {
                                super.onRewardFailure(message)
                                UserPrefs.purseMissionLevelUp20 = -1
                            }
                        })
                    return
                }
                else -> {
                    return
                }
            }
        }

    }

    /**
     * Removes the sticky dialog event before launching so a later subscribeEvents call does not
     * open the same reward screen again. It launches from the top activity when isActivityAlive
     * accepts it, otherwise from the application instance.
     */
    private object RewardShowHandler : Consumer<PurseDialogEvent> {
        override fun accept(event: PurseDialogEvent) {
            RxBus.getInstance().removeSticky(PurseDialogEvent::class.java)
            val activity = StateManager.getInstance().topActivity
            if (isActivityAlive(activity)) {
                PurseTaskActivity.Launcher.launch(activity!!, event.task)
            } else {
                PurseTaskActivity.Launcher.launch(App.INSTANCE, event.task)
            }
        }
    }

    /**
     * Runs only from the two session listeners, after their user id check.
     */
    private fun refreshTasks() {
        // The id is stored before the request starts, so a second session event for the same user
        // during the request does not start another pull.
        cachedUserId = UserHelper.userId
        // The retry transformer from RxUtils is applied to the network call only; each reply is
        // tagged as InviteNew by InviteNewEventMapper.
        apiManager.api.pullNewMissions().compose(RxUtils.getRetryTransformer())
            .map(InviteNewEventMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : PurseTaskCallback() {
                // The timestamp is written on success and on errors other than code -1, which
                // resets the four-hour gate in subscribeEvents; network errors leave it unchanged.
                override fun addErrorHandler(taskInfo: TaskMessage?) {
                    super.addErrorHandler(taskInfo)
                    UserPrefs.purseMissionInviteLastRefreshTime = System.currentTimeMillis()
                }

                override fun onRewardFailure(message: String?) {
                    super.onRewardFailure(message)
                    UserPrefs.purseMissionInviteLastRefreshTime = System.currentTimeMillis()
                }
            })
    }

    /**
     * Labels every pulled mission as InviteNew so PurseTaskCallback passes it on in a
     * PurseDialogEvent with that task type.
     */
    private object InviteNewEventMapper : Function<TaskMessage, TaskDialogBean> {
        override fun apply(it: TaskMessage): TaskDialogBean {
            return TaskDialogBean(TaskType.InviteNew, it)
        }

    }

    /**
     * Gate used by syncTaskState before verification; it returns an Observable<Boolean>. When
     * useVerifyType is 99 it emits true at once, before guideRegister or the activity are checked.
     * A missing guideRegister or a top activity that fails isActivityAlive yields an IOException
     * error, which ends the chain with no register call.
     */
    private fun createRewardDialog(guideConfig: GuideConfig?): Observable<Boolean> {

        if (AppPreferences.useVerifyType == 99) return Observable.just(true)
        val activity = StateManager.getInstance().topActivity
        val task = guideConfig?.guideRegister ?: return Observable.error(IOException())
        if (!isActivityAlive(activity)) {
            return Observable.error(IOException())
        } else {
            // The dialog is built when the Observable is subscribed; syncTaskState subscribes it
            // inside a flatMap that runs after observeOn(mainThread), so the dialog is built on
            // the main thread. The Observable never completes and emits true on each click while
            // the emitter is not disposed, and each emission starts a verification downstream.
            return Observable.create { emitter ->
                RewardDialog(activity!!).apply {
                    title = AndroidUtils.getString2(R.string.kn)
                    icon = task.image
                    money = task.awardMoney
                    buttonText = AndroidUtils.getString2(R.string.ko)
                    onClickCallback = onClickCallback@{
                        if (!emitter.isDisposed)
                            emitter.onNext(true)
                        return@onClickCallback true
                    }
                    pageName = "cashtaskguide"
                    dialogName = "mission_" + TaskType.RegisterSelf
                    showPage = StateManager.getInstance().topPageSource
                }.show()
            }
        }
    }

    private fun syncTaskState(force: Boolean) {
        apiManager.api.awardGuide
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(Function<GuideConfig, Observable<Boolean>> {
                // A null closed value counts as open; only an explicit true stops the chain with
                // an IOException.
                if (it.closed == true) {
                    Observable.error(IOException())
                } else {
                    if (force) {
                        Observable.just(true)
                    } else {
                        // the registration task expires seven days after creation
                        val expired = (it.createdOn ?: 0L).times(1000) + 7 * 24 * 60 * 60 * 1000L < System.currentTimeMillis()
                        // createdOn is in seconds and is scaled to milliseconds. Example:
                        // createdOn = 1,000,000 gives 1,000,000,000 + 604,800,000 = 1,604,800,000
                        // ms, so the task counts as expired once the clock passes that value. A
                        // null createdOn becomes 0, giving 604,800,000 ms, which any current clock
                        // passes, so a missing value means expired.
                        if (expired) {
                            Observable.error(ApiException(-1001, ""))
                        } else {
                            createRewardDialog(it)
                        }
                    }
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(Function<Boolean, Observable<VerifyResult>> {
                // Verification is created on the main thread, as in the task branches, and is
                // called with true here rather than false; registerMission then runs on io.
                SafetyVerifier.verify(App.INSTANCE, true)
            })
            .observeOn(Schedulers.io())
            .flatMap(Function<VerifyResult, ObservableSource<TaskMessage>> {
                apiManager.api
                    .registerMission(
                        AuthInfo(it.verifyType, it.extraInfo, it.token, installedBlackApps.toTypedArray(), installedWhiteApps.toTypedArray())
                    )
            })
            .map(RegisterEventMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : PurseTaskCallback() {
                // Storing 1 makes purseMissionRegister non-zero, so later Register and
                // RegisterSelf events no longer call syncTaskState; the time of this success is
                // saved in purseRegisterTime.
                override fun addErrorHandler(taskInfo: TaskMessage?) {
                    super.addErrorHandler(taskInfo)
                    UserPrefs.purseMissionRegister = 1
                    UserPrefs.purseRegisterTime = System.currentTimeMillis()
                }

                // Storing -1 also blocks later Register and RegisterSelf events.
                override fun onRewardFailure(message: String?) {
                    super.onRewardFailure(message)
                    UserPrefs.purseMissionRegister = -1
                    // The toast appears for forced syncs, or when useVerifyType is not 99, and
                    // only for a non-blank message.
                    if (force || AppPreferences.useVerifyType != 99) {
                        if (message != null && message.isNotBlank()) {
                            ToastUtils.showLongToast(message)
                        }
                    }
                }
            })
    }

    /**
     * Labels the registerMission reply as Register before it reaches PurseTaskCallback.
     */
    private object RegisterEventMapper : Function<TaskMessage, TaskDialogBean> {
        override fun apply(it: TaskMessage): TaskDialogBean {
            return TaskDialogBean(TaskType.Register, it)
        }

    }

    /**
     * Shared observer for all reward chains. onSuccess reposts a PurseDialogEvent only when the
     * reply carries taskInfo, then calls addErrorHandler on every success, even when data or
     * taskInfo is null. onError calls onRewardFailure unless the code is -1. Subclasses put their
     * UserPrefs writes in these two hooks.
     */
    open class PurseTaskCallback : ApiObserver<TaskDialogBean?>() {
        override fun onSuccess(data: TaskDialogBean?) {
            data?.let {
                if (it.taskInfo != null) {
                    // Clearing the old sticky event before posting keeps only the newest dialog
                    // event for a handler that subscribes later.
                    RxBus.getInstance().removeSticky(PurseDialogEvent::class.java)
                    RxBus.getInstance().postSticky(PurseDialogEvent(it))
                }
            }
            addErrorHandler(data?.taskInfo)
        }

        override fun onError(code: Int, message: String?) {
            // Code -1 calls neither hook, so the chain's UserPrefs field keeps its previous value,
            // the same as for a network error.
            if (code != -1) {
                onRewardFailure(message)
            }
        }

        /**
         * Left empty: network errors write no UserPrefs value, so a register flag still at 0 lets
         * a later event try again.
         */
        override fun onNetworkError() {

        }

        override fun onFinish() {

        }

        /**
         * Despite its name, this hook runs after every onSuccess; overrides record success there
         * and must call super.
         */
        open fun addErrorHandler(taskInfo: TaskMessage?) {

        }

        /**
         * Runs from onError for every code other than -1, with the error message that may be null;
         * overrides record failure there.
         */
        open fun onRewardFailure(message: String?) {

        }
    }
}
