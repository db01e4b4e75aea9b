/*
 * Acts as a pass-through login gate: it asks LoginGate whether the user is logged in and, only
 * when the answer is true, runs pendingAction, a Runnable kept in the companion and so shared by
 * every instance. Whatever the answer, pendingAction is cleared and the screen finishes. A
 * LoginCancelEvent on RxBus also finishes it.
 */
package com.lorrenia.starmaker.activity

import android.os.Bundle
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.user.loginguard.LoginGate
import com.lorrenia.starmaker.user.model.LoginCancelEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RouteJumpActivity : BasePageActivity() {

    override fun getPage(): String = source

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate to take effect, and it is switched only
        // when the splash screen is on top.
        val top = StateManager.getInstance().topActivity
        if (top is SplashActivity) {
            setTheme(R.style.lf)
        }
        super.onCreate(savedInstanceState)

        try {
            // Any exception thrown while starting the check is swallowed, so the screen then stays
            // open until a LoginCancelEvent arrives.
            LoginGate.checkLogin(LoginGate(this)).subscribe(Consumer<Boolean> kotlin@{
                if (it) {
                    pendingAction?.run()
                }
                // The action is cleared on a false result too, so a later visit cannot run a stale
                // action.
                pendingAction = null
                finish()
            })
        } catch (e: Exception) {
            // ignore
        }

        addDisposable(RxBus.getInstance().toObservable(LoginCancelEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<LoginCancelEvent> { finish() }))
    }

    fun isOrientationFixNeeded() {
    }

    public override fun trackPageClose() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also clears the shared action when the screen closes without a login result, such as
        // after a cancel event.
        pendingAction = null
    }

    companion object {
        var pendingAction: Runnable? = null
    }
}
