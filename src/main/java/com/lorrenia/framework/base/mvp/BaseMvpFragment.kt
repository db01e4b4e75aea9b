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

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The fragment itself must implement V. If it does not, view setup fails with
        // IllegalStateException.
        val viewer = (this as? V ?: throw IllegalStateException("Viewer not implemented"))
        runVisibleUpdate().attachView(viewer)
    }

    override fun onDestroyView() {
        // The presenter is detached before the superclass runs onDestroyView().
        runVisibleUpdate().detachView()
        super.onDestroyView()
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
    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            runVisibleUpdate().markStopped()
        } else {
            runVisibleUpdate().markStarted()
        }
    }
}
