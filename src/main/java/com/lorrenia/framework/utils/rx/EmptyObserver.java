/*
 * RxJava Observer whose four callbacks do nothing, for subscribing only to trigger side effects;
 * errors are dropped silently.
 */
package com.lorrenia.framework.utils.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class EmptyObserver<T> implements Observer<T> {
    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onComplete() {
    }
}
