package com.lorrenia.framework.utils.rx;

import io.reactivex.d.e.b.g;
import io.reactivex.d.e.c.v;
import io.reactivex.f_2;
import io.reactivex.i;
import io.reactivex.l;
import io.reactivex.m;

import java.lang.reflect.Type;

public final class RxUtils
{
  private static final m retryTransformer = observable -> retry(observable);
  private static long retryDelay = 700L;

  private static l resumeOnError(Throwable throwable) {
      // The throwable is ignored.
      return i.b();
  }

  public static <T> i<T> cacheAndPass(String cacheKey, i<T> observable) {
      // Each item seen by the callback is saved under cacheKey, and later items replace earlier
      // ones in memory.
      i<T> use = observable.a((io.reactivex.c.d<T>) t -> cache(cacheKey, t));
      return use;
  }

  private static void cache(String key, Object data) {
      // Subscribed with EmptyObserver, so the save result and any save error are discarded.
      RxCache.getInstance().save(key, data).d(new EmptyObserver<>());
  }

  private static l loadWithFallback(String key, Type type, i observable) {
      f_2 source = RxCache.getInstance().load(key, type);
      i fallback;
      if ((source instanceof io.reactivex.d.c.a_2)) {
          fallback = ((io.reactivex.d.c.a_2)source).a();
      }
      else {
          fallback = io.reactivex.f.a_2.a(new g(source));
      }
      // Errors from loading the cache are handed to resumeOnError, which drops the throwable.
      io.reactivex.c.e resumeFunction = (io.reactivex.c.e<Throwable, l>) t -> resumeOnError(t);
      io.reactivex.d.b.b.a(resumeFunction, "resumeFunction is null");
      // The source is wrapped in cacheAndPass, so its items also refresh the cache under the same
      // key.
      return i.a(
              io.reactivex.f.a_2.a(new v(fallback, resumeFunction)),
              cacheAndPass(key, observable))
              .a(io.reactivex.a.b.a_2.a());
  }

  public static <T> m<T, T> cacheTransformer(String key, Type type) {
      m<T, T> transformer = observable -> loadWithFallback(key, type, observable);
      return transformer;
  }

  public static <T> m<T, T> getRetryTransformer() {
      return retryTransformer;
  }

  private static l retry(i observable) {
      i retry = observable.b(io.reactivex.g.a_2.b()).a(io.reactivex.a.b.a_2.a());
      return retry;
  }
}
