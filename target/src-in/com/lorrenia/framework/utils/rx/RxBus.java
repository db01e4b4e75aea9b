package com.lorrenia.framework.utils.rx;

import io.reactivex.i;
import io.reactivex.j;
import io.reactivex.k;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {
    /**
     * volatile is needed so the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    private static volatile RxBus instance;

    private com.a.b.c<Object> subject;
    /**
     * Keyed by the event's exact runtime class, so the latest sticky event of a class replaces the
     * earlier one.
     */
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
        com.a.b.b<Object> subject = com.a.b.b.a();
        this.subject = new com.a.b.d<>(subject);
        stickyEvents = new ConcurrentHashMap<>();
    }

    public final void post(Object o) {
        subject.accept(o);
    }

    public final <T> i<T> toObservable(Class<T> cls) {
        return subject.a(cls);
    }

    public final void postSticky(Object o) {
        // Stored before posting. A null event throws at getClass().
        stickyEvents.put(o.getClass(), o);
        post(o);
    }

    public final <T> i<T> toObservableSticky(Class<T> cls) {
        i<T> observable = subject.a(cls);
        // The sticky event is read only when the stream is built, so later postSticky or
        // removeSticky calls do not change an already-returned stream.
        Object sticky = stickyEvents.get(cls);
        if (sticky != null) {
            i<T> stickyObservable = i.a(new k<T>() {
                @Override
                public final void subscribe(j<T> emitter) {
                    emitter.a(cls.cast(sticky));
                }
            });
            io.reactivex.d.b.b.a(stickyObservable, "other is null");
            return i.b(observable, stickyObservable);
        } else {
            return observable;
        }
    }

    /**
     * Only exact-class entries are removed; streams already built are not affected.
     */
    public final void removeSticky(Class<?> cls) {
        stickyEvents.remove(cls);
    }
}
