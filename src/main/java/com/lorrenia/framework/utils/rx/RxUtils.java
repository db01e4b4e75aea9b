/*
 * RxJava transformers. cacheTransformer emits any value cached under a key, then the upstream
 * items, and saves each upstream item under that key, all delivered on the Android main thread. A
 * cache load error becomes an empty stream so the upstream still runs. getRetryTransformer's
 * shared transformer only subscribes upstream on an io thread and observes on the main thread.
 */
package com.lorrenia.framework.utils.rx;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.observable.ObservableOnErrorNext;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

public final class RxUtils
{
  /**
   * One raw instance, shared and cast to any element type by getRetryTransformer.
   */
  private static final ObservableTransformer retryTransformer = observable -> retry(observable);
  private static long retryDelay = 700L;

  private static ObservableSource resumeOnError(Throwable throwable) {
      return Observable.empty();
  }

  public static <T> Observable<T> cacheAndPass(String cacheKey, Observable<T> observable) {
      // Each item is saved as a side effect. Saves are fire-and-forget through EmptyObserver, so
      // cache failures never reach the caller, and the latest item overwrites earlier ones.
      Observable<T> use = observable.doOnNext((Consumer<T>) t -> cache(cacheKey, t));
      return use;
  }

  private static void cache(String key, Object data) {
      RxCache.getInstance().save(key, data).subscribe(new EmptyObserver<>());
  }

  private static ObservableSource loadWithFallback(String key, Type type, Observable observable) {
      Maybe source = RxCache.getInstance().load(key, type);
      Observable fallback;
      // Uses the fused conversion when the Maybe offers one and wraps it otherwise; either way the
      // result is an Observable of zero or one item.
      if ((source instanceof FuseToObservable)) {
          fallback = ((FuseToObservable)source).fuseToObservable();
      }
      else {
          fallback = RxJavaPlugins.onAssembly(new MaybeToObservable(source));
      }
      Function resumeFunction = (Function<Throwable, ObservableSource>) t -> resumeOnError(t);
      ObjectHelper.requireNonNull(resumeFunction, "resumeFunction is null");
      // concat subscribes upstream only after the cache part completes, so a cached value arrives
      // before the request starts; a miss completes empty and goes straight to upstream.
      return Observable.concat(
              RxJavaPlugins.onAssembly(new ObservableOnErrorNext(fallback, resumeFunction, false)),
              cacheAndPass(key, observable))
              .observeOn(AndroidSchedulers.mainThread());
  }

  public static <T> ObservableTransformer<T, T> cacheTransformer(String key, Type type) {
      ObservableTransformer<T, T> transformer = observable -> loadWithFallback(key, type, observable);
      return transformer;
  }

  public static <T> ObservableTransformer<T, T> getRetryTransformer() {
      return retryTransformer;
  }

  private static ObservableSource retry(Observable observable) {
      Observable retry = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      return retry;
  }
}
