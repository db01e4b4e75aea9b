/*
 * Receives push payloads as JSON, stores each one once as a PushRecord in SQLite, and decides
 * whether to post it as a notification, hold it, or drop it. handleJson parses and inserts on a
 * computation thread, then handleRecord either sets an exact alarm or restarts a 3 s debounce on a
 * private HandlerThread. When that delay ends, StopHandlerTask calls processPending, which applies
 * quiet hours, per-type limits, expiry and start times to every pending record of the current
 * user. processPending hands its shortest wait to scheduleTimer, which runs processPending again
 * later. pushLock serialises database work, handlerLock guards the handler thread, and each screen
 * state keeps its own timer.
 */
package com.lorrenia.starmaker.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.PowerManager
import androidx.collection.ArrayMap
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonSyntaxException
import com.horadrim.android.ftl.R
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.common.push.PushMessage
import com.lorrenia.framework.App
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.framework.utils.time.TimeUtils
import com.lorrenia.starmaker.activity.SplashActivity
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.common.push.PushIntentHandler
import com.lorrenia.starmaker.push.positionmanage.NotificationCacheManager
import com.lorrenia.starmaker.push.positionmanage.NotificationPoster
import com.lorrenia.starmaker.push.queue.PushRecord
import com.lorrenia.starmaker.push.queue.PushRecord_Table
import com.lorrenia.starmaker.push.queue.markShown
import com.lorrenia.starmaker.reward.RewardManager
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * A process-wide singleton; its handler, timers and locks are shared by the FCM callbacks, RxJava
 * computation threads, the handler thread and Timer threads.
 */
object PushNotificationManager {

    /**
     * Debounce window in milliseconds between the last handled record and the screen-off
     * processPending run.
     */
    private const val HANDLER_DELAY_MS = 3000

    /**
     * Created lazily by handleRecord and set back to null by StopHandlerTask. Reads and writes
     * happen only under handlerLock.
     */
    private var noticeHandler: Handler? = null
    private var noticeHandlerThread: HandlerThread? = null


    /**
     * Guards noticeHandler and noticeHandlerThread, so that creating, reposting and quitting the
     * handler cannot interleave.
     */
    private val handlerLock = Any()

    // Guards reading and updating the stored push records
    private val pushLock = Any()

    /**
     * Resolved on every access to the application instance, so no Activity context is held by this
     * singleton.
     */
    private val context: Context
        get() = App.INSTANCE

    init {
        // Runs on first access to the object, so NotificationPoster is registered before any
        // record is processed.
        NotificationCacheManager.setListener(NotificationPoster)
    }

    /**
     * Pairs a Timer with its own lock. Screen-on and screen-off rechecks use separate holders, so
     * rescheduling one never cancels the other.
     */
    class TimerHolder {
        var timer: Timer? = null
        val lock = Any()
    }

    private val screenOnTimers = TimerHolder()
    private val screenOffTimers = TimerHolder()

    /**
     * Only records a push_abandon event with a reason code and delete flag; it does not change the
     * record. Every caller that passes delete 1 updates the record itself, through markShown or
     * state = 2.
     */
    private fun abandon(reason: Int, delete: Int, pushRecord: PushRecord?) {
        val analyticsMap = buildLogParams(pushRecord)
        analyticsMap["reason"] = reason
        analyticsMap["delete"] = delete
        Analytics.trackDismiss("push", "push_abandon", analyticsMap)
    }

    /**
     * A null record yields an empty map. A record without a notification still logs empty strings
     * for the message fields, plus uniqueId, content and a false is_current_user.
     */
    private fun buildLogParams(pushRecord: PushRecord?): ArrayMap<String, Any?> = ArrayMap<String, Any?>().apply {
        pushRecord?.run {
            put("push_id", notification?.messageId ?: "")
            put("action", notification?.actionUrl ?: "")
            put("source", notification?.source ?: "")
            put("r_info", notification?.rInfo ?: "")
            put("type", notification?.kind ?: "")

            put("unique_id", uniqueId)
            put("target_id", content ?: "")
            put("is_current_user", matchesCurrentUser(notification))
        }
    }

    /**
     * True only when the user enabled the night setting and the local hour is 23 or below 8. For
     * example, 23:30 and 07:59 are quiet, while 08:00 is not.
     */
    private fun isQuietHours(): Boolean = UserPrefs.isOpenNightNotAt && (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 23 || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 8)

    /**
     * 是否给当前用户
     */
    private fun matchesCurrentUser(message: PushMessage?): Boolean = message?.targetUserId?.let { it == UserHelper.userId } ?: false

    /**
     * Routes one freshly stored record: quiet hours drop it with reason 2, alarm-kind records only
     * schedule an alarm, and all others report receipt and trigger the debounced batch run.
     */
    fun handleRecord(pushRecord: PushRecord) {
        if (isQuietHours()) {
            abandon(2, 0, pushRecord)
            return
        }
        // The alarm time is in epoch seconds. Only alarms between 0 and 86400 s ahead are
        // scheduled, e.g. a time 3600 s away fires at now + 3,600,000 ms. Alarm records return
        // here either way and never reach processPending.
        if ("alarm".equals(pushRecord.notification?.kind, true)) {
            pushRecord.notification?.let {
                val alarmTime = it.time
                val nowTime = TimeUtils.now() / 1000
                val diff = alarmTime - nowTime
                "local time is ${System.currentTimeMillis() / 1000}"
                if (diff > 0 && diff < 24 * 60 * 60) {
                    val alarmIntent = Intent(context, SMAlarmNotificationService::class.java).apply {
                        action = SMAlarmNotificationService.alarmAction
                    }
                    val bundle = Bundle()
                    bundle.putParcelable(SMAlarmNotificationService.alarmDataKey, it)
                    alarmIntent.putExtra(SMAlarmNotificationService.bundleKey, bundle)
                    val triggerAtTime = System.currentTimeMillis() + diff * 1000
                    // With request code 0 and FLAG_CANCEL_CURRENT, a pending intent already
                    // created for this service intent is cancelled and replaced, so a newer alarm
                    // push supersedes the previous one.
                    val pendingIntent = PendingIntent.getService(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT)
                    // If the system returns no AlarmManager, the let block ends here and no alarm
                    // time is saved.
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return@let
                    AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent)
                    PushIntentHandler.saveAlarmTime(triggerAtTime)
                }
            }
            return
        }
        val currenTime = System.currentTimeMillis()
        // Receipt reporting is throttled to one report per hour (3,600,000 ms). The timestamp
        // moves only in onSuccess, so after a failed report the next push tries again.
        if (currenTime - AppPreferences.notificationReceiveTime > 1 * 60 * 60 * 1000) {
            try {
                pushRecord.notification?.run {
                    val reportPushReceiveBean = ReportPushReceiveBean(messageId,
                            uniqueId,
                            System.currentTimeMillis(),
                            source,
                            rInfo)
                    ApiManager.api.reportPushReceive(reportPushReceiveBean).subscribe(object : ApiObserver<Any>() {
                        override fun onFinish() {
                        }

                        override fun onSuccess(model: Any?) {
                            AppPreferences.notificationReceiveTime = System.currentTimeMillis()
                        }

                        override fun onError(code: Int, msg: String?) {
                        }

                        override fun onNetworkError() {
                        }

                    })

                }
            } catch (e: Exception) {
            }

        }
        // The first record after the thread quits builds a new HandlerThread. Later records reuse
        // it until StopHandlerTask tears it down.
        synchronized(handlerLock) {
            if (noticeHandler == null) {
                noticeHandlerThread = HandlerThread("notice_handler_thread")
                noticeHandlerThread!!.start()
                noticeHandlerThread!!.let {
                    noticeHandler = Handler(it.looper)
                }
            }
            // Clearing earlier callbacks debounces bursts: pushes arriving within 3 s of each other
            // lead to a single processPending(false), 3 s after the last one. This stays under the
            // lock, so StopHandlerTask cannot clear the handler in between.
            noticeHandler!!.let {
                it.removeCallbacksAndMessages(null)
                it.postDelayed(StopHandlerTask, HANDLER_DELAY_MS.toLong())
            }
        }
    }

    /**
     * Logged for every record that processPending examines, before any limit is applied.
     */
    fun logHandled(pushRecord: PushRecord) {
        val analyticsMap = buildLogParams(pushRecord)
        Analytics.trackDismiss("push", "push_handle", analyticsMap)
    }

    /**
     * Logged only after a notification has been posted, followed by Analytics.init().
     */
    fun logReceived(pushRecord: PushRecord) {
        val analyticsMap = buildLogParams(pushRecord)
        Analytics.trackShow("push", null, null, analyticsMap)
        Analytics.init()
    }

    /**
     * Bumps the per-key daily show count before building the notification. For example, a key
     * shown twice today goes to 3, and a key last shown yesterday restarts at 1. The count is
     * saved even if the layout later fails and nothing is posted.
     */
    fun showNotification(pushRecord: PushRecord, message: PushMessage?) {
        message ?: return
        val pushKey = PushTimeUtils.buildPushKey(pushRecord)
        var hasKey = false
        // A matching key is updated in place and saved. If no key matches, a new entry starting at
        // 1 is added below.
        for ((key, value) in PushCacheManager.showTimesCache) {
            if (key == pushKey) {
                hasKey = true
                if (PushTimeUtils.isSameDay(value.timestamp, System.currentTimeMillis())) {
                    value.count += 1
                } else {
                    value.count = 1
                }
                value.timestamp = System.currentTimeMillis()
                PushCacheManager.saveShowTimesCache()
                break
            }
        }
        if (!hasKey) {
            PushCacheManager.showTimesCache[pushKey] = ShowTimesBean(System.currentTimeMillis(), 1)
            PushCacheManager.saveShowTimesCache()
        }
        val context = context
        try {
            // notifyId is both the notification id and the content intent's request code, so
            // distinct messages get separate PendingIntents. FLAG_ONE_SHOT lets each tap intent be
            // used once.
            val notifyId = message.hashCodeValue()
            Intent(context, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // SplashActivity receives the whole message re-serialised as JSON, together with
                // the id needed to act on this notification.
                putExtra("key_data", GsonUtils.getGson().toJson(message))
                putExtra("key_notify_id", notifyId)
            }.let { intent ->
                val contentIntent = PendingIntent.getActivity(context, notifyId, intent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT)
                val deleteIntent: PendingIntent = NotificationPoster.createDeletePendingIntent(context, notifyId)
                val notificationBuilder = NotificationCompat.Builder(context, "8")
                        .setSmallIcon(R.drawable.kb).setAutoCancel(true)
                        .setColor(AndroidUtils.getColor2(R.color.eq))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDeleteIntent(deleteIntent)
                        .setContentIntent(contentIntent).setContentTitle(message.title)
                        .setContentText(message.text)
                        .setOnlyAlertOnce(true)

                // mediaType picks the layout. Each helper returns whether it could fill the
                // builder, and any unlisted type gives false, so nothing is posted for it.
                val canShow = when (message.mediaType) {
                    0 -> {
                        notificationBuilder.setLargeIcon(AndroidUtils.getBitmap2(R.mipmap.a))
                        true
                    }
                    1 -> NotificationHelper.attachLargeIcon(context, message, notificationBuilder)
                    2 -> NotificationHelper.attachBigPicture(context, message, notificationBuilder)
                    3 -> NotificationHelper.attachCircleAvatar(context, message, notificationBuilder)
                    4 -> NotificationHelper.attachBigContentView(context, message, notificationBuilder)
                    5 -> NotificationHelper.attachCustomContentView(context, message, notificationBuilder)
                    10 -> NotificationHelper.attachLayoutWithAvatar(context, message, notificationBuilder, true)
                    11 -> NotificationHelper.attachLayoutWithAvatar(context, message, notificationBuilder, false)
                    12 -> NotificationHelper.attachBlendedLayout(context, message, notificationBuilder, notifyId, true)
                    13 -> NotificationHelper.attachBlendedLayout(context, message, notificationBuilder, notifyId, false)
                    else -> false
                }

                if (canShow) {
                    NotificationHelper.showNotification(context, notificationBuilder, notifyId, message)
                }
            }
        } catch (e: NumberFormatException) {
        }
    }

    /**
     * Batch decision pass over all pending records of the current user. A quiet-hours check drops
     * the whole run with reason 2 and no record. The work itself runs on a computation thread
     * under pushLock, so it never overlaps handleJson's insert.
     */
    fun processPending(screenOn: Boolean) {
        if (isQuietHours()) {
            abandon(2, 0, null)
            return
        }
        Schedulers.computation().scheduleDirect {
            synchronized(pushLock) {
                val records = SQLite.select().from(PushRecord::class.java)
                        .where(PushRecord_Table.uid.eq(UserHelper.userId))
                        .and(PushRecord_Table.status.eq(0))
                        .queryList()
                // The per-key interval limit is consumed in list order, so the reversal decides
                // which records win a shared key within one run.
                records.reverse()

                // Counts shows per push key within this run only. It starts empty each time, so
                // interval limits apply per batch, not per day.
                val shownMap = HashMap<String, Int>()

                // -1 means no held record was found. scheduleTimer then cancels the pending timer
                // for this screen state.
                var nexTime = -1L
                records@ for (record in records) {
                    logHandled(record)
                    val type = record.type
                    // Once the user has clicked a content push today, every further content record
                    // is marked shown and dropped with reason 9.
                    if ("content" == type && TimeUtils.isToday(AppPreferences.lastContentClick)) {
                        record.markShown()
                        abandon(9, 1, record)
                        record.uniqueId + "删除，已显示过content类型的通知"
                        continue@records
                    }

                    // Records without a matching limit entry are shown directly
                    var matched = false
                    // The first limit entry whose pushType equals the record's type decides the
                    // outcome, and break@list leaves after any decision.
                    list@ for (pushLimit in PushCacheManager.getPushList()) {
                        if (type != null && type == pushLimit.pushType) {
                            matched = true
                            // A showType of "1" marks screen-on-only types. Screen-off runs skip
                            // them (reason 8), screen-on runs skip every other type (reason 3),
                            // and these records stay pending for a later run.
                            if (!screenOn && "1" == pushLimit.showType) {
                                abandon(8, 0, record)
                                break@list
                            }
                            if (screenOn && "1" != pushLimit.showType) {
                                abandon(3, 0, record)
                                break@list
                            }
                            val priority = record.priority ?: 0
                            // A null priority counts as 0. A configured -2 becomes 0, and -1 means
                            // unlimited further down. For example, dailyLimitP0 = -2 gives 0, and
                            // 0 <= count holds every time, so reason 5 always applies.
                            val dailyLimit: Int = if (priority == 0) (if (pushLimit.dailyLimitP0 != -2) pushLimit.dailyLimitP0 else 0)
                            else (if (pushLimit.dailyLimitOther != -2) pushLimit.dailyLimitOther else 0)
                            val intervalLimits: Int = if (priority == 0) (if (pushLimit.eachLimitP0 != -2) pushLimit.eachLimitP0 else 0)
                            else (if (pushLimit.eachLimitOther != -2) pushLimit.eachLimitOther else 0)
                            val pushKey = PushTimeUtils.buildPushKey(record)
                            // A key not seen before starts a new bean, and a bean last touched on
                            // another day restarts at 0. The cache is saved only when the pass
                            // reaches saveShowTimesCache below.
                            var bean = PushCacheManager.showTimesCache[pushKey]
                            if (bean == null) {
                                bean = ShowTimesBean()
                                PushCacheManager.showTimesCache[pushKey] = bean
                            } else if (!PushTimeUtils.isSameDay(bean.timestamp, System.currentTimeMillis())) {
                                bean.count = 0
                            }
                            val currentTime = System.currentTimeMillis() / 1000
                            // endTime in seconds acts as the cut-off. Once now reaches it, the
                            // record is marked shown and deleted with reason 4. A null endTime
                            // counts as 0, so it always drops.
                            val expireTime = record.endTime ?: 0L
                            if (currentTime >= expireTime) {
                                record.markShown()
                                abandon(4, 1, record)
                                record.uniqueId + "过期"
                                break@list
                            }
                            // For example, with a daily limit of 3 and a count of 3 the record is
                            // skipped with reason 5 but stays pending, so it is checked again
                            // tomorrow.
                            if (dailyLimit != -1 && dailyLimit <= bean!!.count) {
                                record.uniqueId + "每天展示次数达到上限"
                                abandon(5, 0, record)
                                break@list
                            }
                            // For example, with a limit of 1 and two records sharing a key, the
                            // second gets reason 6. In a screen-on run it is marked shown unless
                            // it is still isValid.
                            if (intervalLimits != -1) {
                                val showCount = shownMap[pushKey] ?: 0
                                if (intervalLimits <= showCount) {
                                    if (screenOn) {
                                        if (!record.isValid()) {
                                            record.markShown()
                                            abandon(6, 1, record)
                                        } else {
                                            abandon(6, 0, record)
                                        }
                                    } else {
                                        abandon(6, 0, record)
                                    }
                                    record.uniqueId + "每次展示次数达到上限"
                                    break@list
                                }
                            }
                            // An isValid record is held back rather than shown. nexTime keeps the
                            // smallest wait in ms until its startTime (seconds), e.g. a
                            // startTime 60 s ahead gives 60000.
                            if (record.isValid()) {
                                abandon(7, 0, record)
                                record.uniqueId + "定时"
                                val expire = record.startTime ?: 0L
                                if (nexTime != -1L) {
                                    nexTime = Math.min(expire * 1000 - System.currentTimeMillis(), nexTime)
                                } else {
                                    nexTime = expire * 1000 - System.currentTimeMillis()
                                }
                            } else {
                                // With notifications disabled, the record moves to state 2 and is
                                // logged with delete 1. The forbidden event fires only when the
                                // record carries a notification.
                                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                                    record.uniqueId + "没有权限"
                                    abandon(1, 1, record)
                                    record.notification?.let {
                                        Analytics.trackForbidden("push", buildLogParams(record))
                                    }
                                    record.state = 2
                                    record.update()
                                } else {
                                    record.uniqueId + "展示"
                                    // The record is marked shown and shownMap is bumped only after
                                    // showNotification returns, and even if the layout could not
                                    // be built.
                                    showNotification(record, record.notification)
                                    record.markShown()

                                    shownMap[pushKey] = (shownMap[pushKey] ?: 0) + 1

                                    logReceived(record)
                                }
                            }
                            // Reached only by held or shown records and by permission failures;
                            // the earlier breaks skip this save.
                            PushCacheManager.saveShowTimesCache()
                            break@list
                        }
                    }
                    // Types with no limit entry bypass quiet-type rules, expiry, daily and
                    // interval limits, and start times, and are posted immediately.
                    if (!matched) {
                        showNotification(record, record.notification)
                        record.markShown()
                        logReceived(record)
                    }

                }
                // Runs once per pass with the smallest wait found, or with -1 to cancel.
                scheduleTimer(nexTime, screenOn)
            }
        }
    }

    /**
     * Replaces the holder's timer with a one-shot task after delay ms. The task reruns
     * processPending for the same screen state, but a screen-on recheck is skipped if the screen
     * is off by then. It then cancels and clears the holder's timer, which ends that Timer's
     * thread.
     */
    fun scheduleTimer(delay: Long, screenOn: Boolean) {
        val holder = if (screenOn) screenOnTimers else screenOffTimers
        if (delay != -1L) {
            synchronized(holder.lock) {
                holder.timer?.cancel()
                holder.timer = Timer()
                holder.timer?.schedule(object : TimerTask() {
                    override fun run() {
                        if (screenOn) {
                            if (isScreenOn()) {
                                processPending(screenOn)
                            }
                        } else {
                            processPending(screenOn)
                        }
                        if (holder.timer != null) {
                            synchronized(holder.lock) {
                                holder.timer?.cancel()
                                holder.timer = null
                            }
                        }
                    }
                }, delay)
            }
        } else {
            if (holder.timer != null) {
                synchronized(holder.lock) {
                    holder.timer?.cancel()
                    holder.timer = null
                }
            }
        }
    }

    /**
     * Uses isInteractive from API 20 (KITKAT_WATCH) on, and the older isScreenOn below that.
     */
    fun isScreenOn(): Boolean {
        val pm = App.INSTANCE.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            pm.isInteractive
        else
            pm.isScreenOn
    }

    @Synchronized
    fun handleJson(json: String?) {
        json?.takeUnless { it.isEmpty() }?.also { jsonValue ->
            val message: PushMessage? = try {
                GsonUtils.getGson().fromJson(jsonValue, PushMessage::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            message?.also { pushMessage ->
                PushRecord(pushMessage, jsonValue).also { pushRecord ->
                    Schedulers.computation().scheduleDirect {
                        synchronized(pushLock) {
                            // Deduplicates on uniqueId against the id column. A record already
                            // stored is neither logged nor processed again.
                            val alreadyShown = SQLite.selectCountOf().from(PushRecord::class.java)
                                    .where(PushRecord_Table.id.eq(pushRecord.uniqueId)).count()
                            if (alreadyShown <= 0) {
                                // The record is inserted before the user check. Records for
                                // another uid are still stored, but processPending loads only the
                                // current user's records.
                                pushRecord.insert()
                                val params = buildLogParams(pushRecord)
                                Analytics.trackReceive("push", null, params)

                                if (!matchesCurrentUser(pushMessage)) {
                                    abandon(0, 0, pushRecord)
                                    return@scheduleDirect
                                }

                                // RewardManager.onPushShown runs whenever notifications are
                                // enabled, including when handleRecord then drops the record for
                                // quiet hours or only schedules an alarm.
                                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                                    handleRecord(pushRecord)
                                    RewardManager.onPushShown()
                                } else {
                                    abandon(1, 1, pushRecord)
                                    Analytics.trackForbidden("push", params)
                                    pushRecord.state = 2
                                    pushRecord.update()
                                }
                                Analytics.init()
                            } else {
                                "notification already been shown ${pushMessage.uniqueId}"
                            }

                        }
                    }
                }
            } ?: Analytics.trackReceive("push", null, null)
        }
    }

    /**
     * Wraps the FCM data map in a JSONObject and reads its message field. A null message, missing
     * data or a missing field all end in the catch.
     */
    fun handleRemoteMessage(remoteMessage: RemoteMessage?) {
        try {
            val data = remoteMessage?.data ?: return
            JSONObject(data).getString("message")

        } catch (exception: Exception) {
        }
    }

    /**
     * Runs on the handler thread when the debounce expires. It starts a screen-off processPending
     * pass, which runs on its own thread, then quits the thread and clears both fields under
     * handlerLock so the next handleRecord builds fresh ones.
     */
    private object StopHandlerTask : Runnable {
        override fun run() {
            processPending(false)
            synchronized(handlerLock) {
                if (noticeHandler != null) {
                    // quitSafely, available from API 18, lets messages that are already due finish
                    // before the looper stops; older devices fall back to quit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        noticeHandlerThread!!.quitSafely()
                    } else {
                        noticeHandlerThread!!.quit()
                    }
                    noticeHandlerThread = null
                    noticeHandler = null
                }
            }
        }
    }
}
