/*
 * Holds pending notifications in a priority queue and releases at most one each time the device is
 * unlocked. Entries come in through enqueue and are ordered by NotificationCacheModel.compareTo.
 * On the unlock signal (argument 3 from UserPresentNotifier), update polls from the head, checks
 * each entry's age with isDue and hands a due entry to the listener stored for its business type.
 * removeById takes an entry out early.
 */
package com.lorrenia.starmaker.push.positionmanage

import java.util.Observable
import java.util.Observer
import java.util.concurrent.PriorityBlockingQueue

object NotificationCacheManager : Observer {

    interface NotificationListener {
        fun onNotification(notificationCacheModel: NotificationCacheModel)
    }

    private val notificationCacheQueue by lazy {
        PriorityBlockingQueue<NotificationCacheModel>()
    }

    private val listeners = HashMap<Int, NotificationListener>()

    /**
     * Runs on first access to this object, so the unlock receiver is registered only once
     * something such as enqueue touches the manager.
     */
    init {
        UserPresentNotifier.addObserver(this)
    }

    fun enqueue(notificationCacheModel: NotificationCacheModel) {
        notificationCacheQueue.offer(notificationCacheModel)
    }

    fun setListener(notificationListener: NotificationListener) {
        listeners[2] = notificationListener
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg == 3) {
            while (true) {
                var notificationCacheModel = notificationCacheQueue.poll()
                if (notificationCacheModel == null) {
                    break
                }
                // A type-1 entry younger than one hour is put back and the next entry is tried in
                // its place, so the waiting entry does not block the ones behind it.
                if (notificationCacheModel.businessType == 1) {
                    if (!isDue(notificationCacheModel)) {
                        val candidateModel = notificationCacheQueue.poll()
                        enqueue(notificationCacheModel)
                        notificationCacheModel = candidateModel
                    }
                }

                // Breaking after a delivery matters because NotificationPoster re-enqueues the
                // delivered entry with a fresh time, which would otherwise be polled again at
                // once.
                when (notificationCacheModel?.businessType) {
                    1 -> {
                        if (isDue(notificationCacheModel)) {
                            val notificationListener = listeners[1]
                            notificationListener?.onNotification(notificationCacheModel)
                        } else {
                            enqueue(notificationCacheModel)
                        }
                        break
                    }
                    // A type-2 entry past its day is neither delivered nor put back, so it leaves
                    // the queue and the loop moves on.
                    2 -> {
                        if (isDue(notificationCacheModel)) {
                            val notificationListener = listeners[2]
                            notificationListener?.onNotification(notificationCacheModel)
                            break
                        }
                    }
                    null -> break
                    else -> break
                }

            }
        }
    }

    private fun isDue(model: NotificationCacheModel): Boolean {
        return when (model.businessType) {
            // 类型 2：一天内有效
            2 -> {
                // Example: an entry stamped 25 hours ago has an age of 90,000,000 ms, above
                // 86,400,000, so it is not due.
                System.currentTimeMillis() - model.notification.`when` <= 1000 * 60 * 60 * 24
            }
            // 类型 1：一小时后才可展示
            1 -> {
                System.currentTimeMillis() - model.notification.`when` >= 1000 * 60 * 60
            }
            else -> {
                false
            }
        }
    }

    fun removeById(id: Int) {
        // Scans in PriorityBlockingQueue iteration order, which is not priority order, and removes
        // only the first entry with this id.
        var deleteRemote = notificationCacheQueue.firstOrNull {
            it.id == id
        }
        deleteRemote?.let {
            notificationCacheQueue.remove(it)
        }
    }
}
