package com.lorrenia.framework.base.mvp

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseSourceFragment

/**
 * Base fragment for Mvp pattern.
@param < P > Presenter implementation type
@param < V > Viewer implementation type
 */
abstract class BaseMvpFragment<P : BasePresenter<V>, V : MvpView> : BaseSourceFragment() {

    override fun a(view: View, bundle: Bundle?) {
        super.a(view, bundle)
        // The fragment itself must implement V. If it does not, view setup fails with
        // IllegalStateException.
        val viewer = (this as? V ?: throw IllegalStateException("Viewer not implemented"))
        runVisibleUpdate().attachView(viewer)
    }

    override fun h() {
        // The presenter is detached before the superclass runs h().
        runVisibleUpdate().detachView()
        super.h()
    }

    /**
     * Returns the lazily created presenter.
     */
    fun runVisibleUpdate(): P {
        return mPresenter
    }


    /**
     * Created once, on the first call to runVisibleUpdate(), even if that call comes before
     * attachView.
     */
    private val mPresenter: P by lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    /**
     * Final, so every visibility change always reaches the presenter.
     */
    final override fun a(isVisibleToUser: Boolean) {
        super.a(isVisibleToUser)
        if (isVisibleToUser) {
            runVisibleUpdate().markStopped()
        } else {
            runVisibleUpdate().markStarted()
        }
    }
}
