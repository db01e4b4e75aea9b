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

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The fragment itself must implement V. If it does not, view setup fails with
        // IllegalStateException.
        val viewer = (this as? V ?: throw IllegalStateException("Viewer not implemented"))
        presenter.attachView(viewer)
    }

    final override fun onResume() {
        super.onResume()
        // markResumed runs after super.onResume(), while markPaused runs before super.onPause(), so the
        // presenter state sits inside the superclass's own handling.
        presenter.markResumed()
    }

    final override fun onPause() {
        presenter.markPaused()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Returns the lazily created presenter.
     */
    val presenter: P
        get() = mPresenter


    /**
     * createPresenter() is called once, and every later call returns the same presenter.
     */
    private val mPresenter: P by lazy {
        createPresenter()
    }

    abstract fun createPresenter(): P

    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.markStopped()
        } else {
            presenter.markStarted()
        }
    }
}
