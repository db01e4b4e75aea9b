package com.lorrenia.framework.utils.rx;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.f;

import io.reactivex.d_2;
import io.reactivex.f_2;
import io.reactivex.i;
import io.reactivex.o;

import com.lorrenia.framework.cache.DiskCache;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * context, memoryCache, diskCache and gson are never set in this class and must be assigned before
 * save, load or remove are used.
 */
public class RxCache {
    private static RxCache instance;

    public Context context;
    public LruCache<String, String> memoryCache;
    public DiskCache diskCache;
    public f gson;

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

    public final i<Boolean> save(String key, Object data) {
        // The memory entry is written at once, before the disk write, so a memory read right after
        // save sees it. LruCache.put rejects a null key or value.
        String jsonData = gson.a(data);
        memoryCache.put(key, jsonData);
        return i
                .a(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return persist(key, jsonData);
                    }
                })
                .b(io.reactivex.g.a_2.b())
                .a(io.reactivex.g.a_2.c());
    }

    private Boolean persist(String key, String jsonData) {
        // Empty or null jsonData deletes the disk entry instead of saving it.
        return !TextUtils.isEmpty(jsonData)
                ? diskCache.save(context, key, jsonData)
                : diskCache.delete(context, key);
    }

    private String readMemory(String key) {
        // Returns null on a memory miss.
        return memoryCache.get(key);
    }

    /**
     * Both sources read the same key: memory first, then disk. The text found is converted with
     * the given type.
     */
    public final <T> f_2<T> load(String key, Type type) {
        f_2 memory = f_2
                .a(new Callable<String>() {
                    public String call() {
                        return readMemory(key);
                    }
                })
                .a(io.reactivex.g.a_2.c());

        f_2 disk = f_2
                .a(new Callable<String>() {
                    public String call() {
                        return readDisk(key);
                    }
                })
                .a(io.reactivex.g.a_2.b());

        d_2 sources = f_2.a(memory, disk);
        f_2 first = io.reactivex.f.a_2.a(new io.reactivex.d.e.a.b(sources));
        o scheduler = io.reactivex.g.a_2.a();
        io.reactivex.d.b.b.a(scheduler, "scheduler is null");
        f_2 observed = io.reactivex.f.a_2.a(new io.reactivex.d.e.b.e(first, scheduler));
        io.reactivex.c.e mapper = (io.reactivex.c.e<String, Object>) jsonData -> fromJson(type, jsonData);
        io.reactivex.d.b.b.a(mapper, "mapper is null");
        return io.reactivex.f.a_2.a(new io.reactivex.d.e.b.d(observed, mapper));
    }

    private String readDisk(String str) {
        return diskCache.read(this.context, str);
    }

    private Object fromJson(Type type, String jsonData) {
        // Empty or unparseable text gives null instead of an error.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                return this.gson.a(jsonData, type);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public final void remove(String key) {
        this.memoryCache.remove(key);
        this.diskCache.delete(this.context, key);
    }

    public final void clearMemory() {
        // The null check lets this be called before memoryCache is set. Eviction errors are
        // printed and ignored.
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
