package com.lorrenia.framework.base.mvp;

import com.quavarex.a.NullViewProxy;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

/**
 * The type Base presenter.
 *
 * @param <V> the type parameter
 */
public abstract class BasePresenter<V extends MvpView> {
    private WeakReference<V> viewRef;
    private NullViewProxy<V> viewProxy;

    /**
     * Is started boolean.
     */
    boolean started = false;

    /**
     * Is resumed boolean.
     */
    boolean resumed = false;

    /**
     * Get view v. 未绑定时返回视图接口的代理对象.
     *
     * @return the v
     */
    public final V getView() {
        // Returns the bound view while the weak reference holds. After detach or collection it
        // falls back to the proxy path below.
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        }
        // Created once per presenter from getViewClass.
        if (viewProxy == null) {
            viewProxy = new NullViewProxy<>(getViewClass());
        }
        NullViewProxy<V> proxy = viewProxy;
        Object view;
        // A set proxy.override takes precedence over the generated proxy.
        if (proxy.override != null) {
            view = proxy.override;
        } else {
            // Generation is attempted at most once per holder. attempted records the attempt, so a null
            // result from a null view class is kept and returned as null.
            if (proxy.proxy == null && !proxy.attempted) {
                Class<V> viewClass = proxy.viewClass;
                Object proxyView;
                if (viewClass == null) {
                    proxyView = null;
                } else {
                    // 按视图接口缓存代理对象
                    proxyView = NullViewProxy.CACHE.get(viewClass);
                    if (proxyView == null) {
                        proxyView = Proxy.newProxyInstance(viewClass.getClassLoader(), new Class[]{viewClass}, NullViewProxy.DEFAULT_VALUES);
                        NullViewProxy.CACHE.put(viewClass, proxyView);
                    }
                }
                proxy.proxy = proxyView;
                proxy.attempted = true;
            }
            view = proxy.proxy;
        }
        return (V) view;
    }

    /**
     * Attach view.
     *
     * @param view the view
     */
    public void attachView(V view) {
        // Held weakly, so the presenter does not keep the view alive.
        viewRef = new WeakReference<>(view);
    }

    /**
     * Detach view.
     */
    public final void detachView() {
        // Disposables are released and nulled. A later addDisposable starts a new container.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
        if (viewRef != null) {
            viewRef.clear();
        }
        viewRef = null;
    }

    /**
     * Mark resumed.
     */
    public final void markResumed() {
        resumed = true;
    }

    /**
     * Mark paused.
     */
    public final void markPaused() {
        resumed = false;
    }

    /**
     * Mark started.
     */
    public final void markStarted() {
        started = true;
    }

    /**
     * Mark stopped.
     */
    public final void markStopped() {
        started = false;
    }

    private CompositeDisposable disposables;

    /**
     * Adds the disposable.
     *
     * @param disposable the disposable
     */
    protected final void addDisposable(Disposable disposable) {
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        // A null argument is ignored, but the container is still created.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Gets view class.
     *
     * @return the view class
     */
    public abstract Class getViewClass();
}
