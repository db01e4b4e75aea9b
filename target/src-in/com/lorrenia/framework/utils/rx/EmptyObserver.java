package com.lorrenia.framework.utils.rx;

import io.reactivex.n;

/**
 * Every callback is empty, so values, errors and completion are all dropped.
 */
public final class EmptyObserver<T> implements n<T> {
    @Override
    public final void a(io.reactivex.b.b d) {
    }

    @Override
    public final void b(T t) {
    }

    @Override
    public final void a(Throwable e) {
    }

    @Override
    public final void A_() {
    }
}
