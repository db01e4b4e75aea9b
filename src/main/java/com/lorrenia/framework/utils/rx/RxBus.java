/*
 * Process-wide event bus: post pushes any object through one serialized PublishRelay, and
 * toObservable subscribers receive later events of the requested type, subclasses included.
 * postSticky also keeps the last object per exact runtime class. toObservableSticky merges live
 * events with a one-time emission of that stored object, until removeSticky drops it.
 */
package com.lorrenia.framework.utils.rx;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built RxBus to other
     * threads.
     */
    private static volatile RxBus instance;

    private Relay<Object> subject;
    public Map<Class<?>, Object> stickyEvents;

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    private RxBus() {
        PublishRelay<Object> subject = PublishRelay.create();
        // toSerialized lets post be called from several threads at once, since a bare relay's
        // accept calls must not overlap.
        this.subject = subject.toSerialized();
        stickyEvents = new ConcurrentHashMap<>();
    }

    public final void post(Object o) {
        subject.accept(o);
    }

    public final <T> Observable<T> toObservable(Class<T> cls) {
        return subject.ofType(cls);
    }

    public final void postSticky(Object o) {
        // Keyed by runtime class, so a newer sticky of the same class replaces the older one; a
        // null argument throws here.
        stickyEvents.put(o.getClass(), o);
        post(o);
    }

    public final <T> Observable<T> toObservableSticky(Class<T> cls) {
        Observable<T> observable = subject.ofType(cls);
        Object sticky = stickyEvents.get(cls);
        if (sticky != null) {
            Observable<T> stickyObservable = Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public final void subscribe(ObservableEmitter<T> emitter) {
                    // Emits the stored value once per subscriber but never completes, so the
                    // merged stream never completes either.
                    emitter.onNext(cls.cast(sticky));
                }
            });
            ObjectHelper.requireNonNull(stickyObservable, "other is null");
            return Observable.merge(observable, stickyObservable);
        } else {
            return observable;
        }
    }

    public final void removeSticky(Class<?> cls) {
        stickyEvents.remove(cls);
    }
}
