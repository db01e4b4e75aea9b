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

    override fun getPage(): String = sourceName

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to this window. It is only set
        // when the activity on top is SplashActivity.
        val top = StateManager.getInstance().topActivity
        if (top is SplashActivity) {
            setTheme(R.style.lf)
        }
        super.onCreate(savedInstanceState)

        try {
            LoginGate(this).checkLogin().c(Consumer<Boolean> kotlin@{
                // The pending action runs only on a true result. It is cleared either way so it
                // can never run a second time.
                if (it) {
                    pendingAction?.run()
                }
                pendingAction = null
                finish()
            })
        } catch (e: Exception) {
            // ignore
        }

        addDisposable(RxBus.getInstance().toObservable(LoginCancelEvent::class.java).a(AndroidSchedulers.mainThread()).c(Consumer<LoginCancelEvent> { finish() }))
    }

    override fun isOrientationFixNeeded() {
    }

    public override fun trackPageClose() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // pendingAction is shared through the companion, so destroying any instance drops it, even
        // if login never reported back.
        pendingAction = null
    }

    companion object {
        var pendingAction: Runnable? = null
    }
}
