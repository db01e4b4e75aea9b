package com.lorrenia.framework.utils.rx;

import io.reactivex.n;

/**
 * The disposable is null until a(...) is called.
 */
public abstract class BaseObserver<T>
    implements n<T> {
  public io.reactivex.b.b disposable;

  /**
   * Final so subclasses cannot skip storing the disposable that getDisposable returns.
   */
  @Override
  public final void a(io.reactivex.b.b disposable) {
    this.disposable = disposable;
  }

  public final io.reactivex.b.b getDisposable() {
    return disposable;
  }
}
