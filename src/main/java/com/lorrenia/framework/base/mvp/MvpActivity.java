/*
 * Builds the presenter in onCreate() after the base setup and attaches this activity to it as the
 * view. It then mirrors start, resume, pause and stop into the presenter's flags, and detaches the
 * view in onDestroy(). Subclasses must implement MvpView, otherwise onCreate() throws.
 */
package com.lorrenia.framework.base.mvp;

import android.os.Bundle;

import com.lorrenia.framework.base.BasePageActivity;

/**
 * MVP设计模式的基准Activity
 * <p>
 * M: 数据mode V: 界面显示View P: 行为控制Presenter 三者关系：presenter控制V的显示，可以从M取得数据
 *
 */
public abstract class MvpActivity<V extends MvpView, P extends BasePresenter> extends BasePageActivity {

    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked after super.onCreate(), so the base setup has already run when the exception is
        // thrown.
        if (!(this instanceof MvpView)) {
            throw new IllegalStateException("Viewer not implemented");
        }
        presenter = createPresenter();
        if (presenter != null) {
            // attachView() keeps only a weak reference to this activity.
            presenter.attachView((V) this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Disposes the presenter's subscriptions and drops the view. After this, getView()
            // returns the proxy.
            presenter.detachView();
        }
    }

    /**
     * 使用func来创建Presenter对象. 具体的创建操作由实现类进行
     *
     * @return the p
     */
    public abstract P createPresenter();

    /**
     * 获取Presenter，尚未创建时先创建
     *
     * @return the presenter
     */
    public final P getPresenter() {
        // If called before onCreate(), this creates a presenter without a view, and onCreate()
        // then replaces it with a new createPresenter() result.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped while createPresenter() returns null.
        if (null != presenter) presenter.markStarted();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) presenter.markResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) presenter.markPaused();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != presenter) presenter.markStopped();
    }

}
