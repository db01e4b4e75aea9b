/*
 * Two-level JSON cache built on Gson. save serialises a value and stores the text in an in-memory
 * LRU immediately. It returns an Observable that writes the text to the DiskCache on an io thread
 * once subscribed. load tries memory, then disk, takes the first text found and parses it with the
 * given Type on a computation thread. remove clears both levels; clearMemory clears only the
 * memory one.
 */
package com.lorrenia.framework.utils.rx;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import com.lorrenia.framework.cache.DiskCache;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * context, memoryCache, diskCache and gson are set by init, which must run before save, load or
 * remove are used.
 */
public class RxCache {
    private static RxCache instance;

    public Context context;
    public LruCache<String, String> memoryCache;
    public DiskCache diskCache;
    public Gson gson;

    public static RxCache getInstance() {
        if (instance == null) {
            synchronized (RxCache.class) {
                if (instance == null) {
                    instance = new RxCache();
                }
            }
        }
        return instance;
    }

    private RxCache() {
    }

    /**
     * Sets the app context, the per-user disk cache and the Gson used for the JSON text, and
     * creates the memory cache.
     */
    public final void init(Context context, DiskCache diskCache, Gson gson) {
        this.context = context;
        this.diskCache = diskCache;
        this.gson = gson;
        // RxMemoryCache bounds the memory level by string length rather than entry count.
        this.memoryCache = new RxMemoryCache(this);
    }

    public final Observable<Boolean> save(String key, Object data) {
        String jsonData = gson.toJson(data);
        // The memory write happens at call time, whether or not the returned Observable is ever
        // subscribed; only the disk write waits for subscription.
        memoryCache.put(key, jsonData);
        return Observable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return persist(key, jsonData);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.trampoline());
    }

    private Boolean persist(String key, String jsonData) {
        // Empty JSON text deletes the disk entry instead of storing it; the Boolean is whatever
        // DiskCache reports.
        return !TextUtils.isEmpty(jsonData)
                ? diskCache.putString(context, key, jsonData)
                : diskCache.remove(context, key);
    }

    private String readMemory(String key) {
        return memoryCache.get(key);
    }

    public final <T> Maybe<T> load(String key, Type type) {
        // Maybe.fromCallable completes empty when the callable returns null, so a memory miss lets
        // concat move on to the disk source.
        Maybe memory = Maybe
                .fromCallable(new Callable<String>() {
                    public String call() {
                        return readMemory(key);
                    }
                })
                .subscribeOn(Schedulers.trampoline());

        Maybe disk = Maybe
                .fromCallable(new Callable<String>() {
                    public String call() {
                        return readDisk(key);
                    }
                })
                .subscribeOn(Schedulers.io());

        Flowable sources = Maybe.concat(memory, disk);
        // firstElement stops at the first hit, so disk is read only on a memory miss; a disk hit
        // is not copied back into memory.
        Maybe first = sources.firstElement();
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        Maybe observed = first.observeOn(scheduler);
        // fromJson gives null for empty or unparsable text, which makes the inner Maybe empty. A
        // corrupt entry therefore yields an empty result, not an error.
        Function mapper = (Function<String, Maybe<Object>>) jsonData -> Maybe.fromCallable(() -> fromJson(type, jsonData));
        ObjectHelper.requireNonNull(mapper, "mapper is null");
        return observed.flatMap(mapper);
    }

    private String readDisk(String str) {
        return diskCache.getString(this.context, str);
    }

    private Object fromJson(Type type, String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                return this.gson.fromJson(jsonData, type);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public final void remove(String key) {
        this.memoryCache.remove(key);
        this.diskCache.remove(this.context, key);
    }

    public final void clearMemory() {
        // Does nothing before init, while memoryCache is still null.
        if (this.memoryCache != null) {
            try {
                this.memoryCache.evictAll();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
