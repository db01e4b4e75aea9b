package com.lorrenia.framework.base.mvp

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseFragment

/**
 * Base fragment for Mvp pattern.
@param < P > Presenter implementation type
@param < V > Viewer implementation type
 */
abstract class BaseMvpPresenterFragment<P : BasePresenter<V>, V : MvpView> : BaseFragment() {

    override fun a(view: View, bundle: Bundle?) {
        super.a(view, bundle)
        // The fragment itself must implement V. If it does not, view setup fails with
        // IllegalStateException.
        val viewer = (this as? V ?: throw IllegalStateException("Viewer not implemented"))
        scheduleVisibleUpdate().attachView(viewer)
    }

    final override fun u() {
        super.u()
        // markResumed runs after super.u(), while markPaused runs before super.v(), so the
        // presenter state sits inside the superclass's own handling.
        scheduleVisibleUpdate().markResumed()
    }

    final override fun v() {
        scheduleVisibleUpdate().markPaused()
        super.v()
    }

    override fun h() {
        scheduleVisibleUpdate().detachView()
        super.h()
    }

    /**
     * Returns the lazily created presenter.
     */
    fun scheduleVisibleUpdate(): P {
        return mPresenter
    }


    /**
     * getMainHandler() is called once, and every later call returns the same presenter.
     */
    private val mPresenter: P by lazy {
        getMainHandler()
    }

    abstract fun getMainHandler(): P

    final override fun a(isVisibleToUser: Boolean) {
        super.a(isVisibleToUser)
        if (isVisibleToUser) {
            scheduleVisibleUpdate().markStopped()
        } else {
            scheduleVisibleUpdate().markStarted()
        }
    }
}
