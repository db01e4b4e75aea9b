/*
 * Turns the system ACTION_USER_PRESENT broadcast into an Observable event carrying the value 3.
 * The receiver is registered when an observer is added and unregistered when the last one is
 * removed. The registered flag prevents a double registration.
 */
package com.lorrenia.starmaker.push.positionmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorrenia.framework.App
import java.util.Observable
import java.util.Observer

object UserPresentNotifier : Observable() {

    private fun markChanged() {
        setChanged()
    }

    @Synchronized
    override fun addObserver(observer: Observer) {
        super.addObserver(observer)
        if (countObservers() > 0 && !receiver.registered) {
            // If App.INSTANCE is null the receiver stays unregistered and the flag stays false, so
            // a later addObserver tries again.
            App.INSTANCE?.let {
                val filter = IntentFilter().apply {
                    addAction(Intent.ACTION_USER_PRESENT)
                    priority = 999
                }
                it.registerReceiver(receiver, filter)
                receiver.registered = true
            }
        }
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0 && receiver.registered) {
            App.INSTANCE?.let {
                it.unregisterReceiver(receiver)
                receiver.registered = false
            }
        }
    }

    private val receiver = UserPresentReceiver()

    private class UserPresentReceiver : BroadcastReceiver() {

        var registered = false

        override fun onReceive(context: Context, intent: Intent) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag after notifying.
            markChanged()
            when (intent.action ?: return) {
                Intent.ACTION_USER_PRESENT -> {
                    // 3 is the value NotificationCacheManager.update checks for.
                    this@UserPresentNotifier.notifyObservers(3)
                }
            }
        }
    }
}
