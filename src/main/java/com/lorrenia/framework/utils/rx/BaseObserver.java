/*
 * Abstract RxJava Observer that stores the Disposable from its final onSubscribe, so subclasses
 * implement only onNext, onError and onComplete and can dispose later.
 */
package com.lorrenia.framework.utils.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The disposable is null until onSubscribe(...) is called.
 */
public abstract class BaseObserver<T>
    implements Observer<T> {
  public Disposable disposable;

  @Override
  public final void onSubscribe(Disposable disposable) {
    this.disposable = disposable;
  }

  public final Disposable getDisposable() {
    return disposable;
  }
}
