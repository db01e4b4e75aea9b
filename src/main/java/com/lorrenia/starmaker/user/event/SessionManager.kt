/*
 * Holds process-wide flags that decide whether a login prompt is required, plus a
 * CompositeDisposable that collects subscriptions handed in by callers. The suppress methods only
 * set flags. The only flag that is ever cleared is isSuppressed, by resetLoginCheck. Once isPaused
 * is set, isLoginRequired returns false for the rest of the process.
 */
package com.lorrenia.starmaker.user.event

import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.rx.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object SessionManager {
    @JvmField
    var enabled = false

    private var isPaused = false
    private var isForced = false
    private var isSuppressed = false


    /**
     * Created on the first addDisposable call, so nothing is allocated before then.
     */
    private val mDispose: CompositeDisposable by lazy(DisposeFactory())

    @JvmStatic
    fun addDisposable(dispose: Disposable) {
        mDispose.add(dispose)
    }

    private class DisposeFactory : () -> CompositeDisposable {
        override fun invoke(): CompositeDisposable {
            return CompositeDisposable()
        }
    }

    @JvmStatic
    fun isLoginRequired(): Boolean {
        // True only when neither isPaused nor isSuppressed is set and the stored adShowGuide
        // preference is true.
        return if (!isPaused && !isSuppressed && AppPreferences.adShowGuide) {
            true
        } else false
    }


    @JvmStatic
    fun resetLoginCheck() {
        isSuppressed = false
        RxBus.getInstance().postSticky(SessionHelper())
    }

    @JvmStatic
    fun suppressAllNow() {
        suppressAll()
    }

    @JvmStatic
    fun suppressAll() {
        isPaused = true
        isForced = true
        isSuppressed = true
    }

    @JvmStatic
    fun suppressLogin() {
        isSuppressed = true
    }
}
