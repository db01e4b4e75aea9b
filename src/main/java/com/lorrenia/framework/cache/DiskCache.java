/*
 * Keeps a single process-wide string cache on disk, backed by Glide's DiskLruCache with one value
 * per key. init records the user id and opens the cache in a directory named by the MD5 hex of
 * that id. getString, putString and remove open the cache lazily with the stored id when none is
 * open, then read, write or delete. IOExceptions are printed and swallowed, so callers see null or
 * false; only a null context or an empty key throws.
 */
package com.lorrenia.framework.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceUtils3;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存
 */
public final class DiskCache {
    /**
     * Created lazily by getInstance. Every caller shares this one object and its open cache.
     */
    private static DiskCache instance;
    /**
     * Byte limit passed to DiskLruCache.open: 10 * 1024 * 1024 = 10,485,760. DiskLruCache evicts
     * least recently used entries to stay under it.
     */
    private static int maxCacheSize = 10 * 1024 * 1024;    // 磁盘缓存大小10M
    private static int bufferSize = 8 * 1024;    // 缓存io buffer大小8k
    /*********************************************************
     * FIELDS
     **********************************************************/
    /**
     * 用户唯一ID
     */
    private String userId = "anonymousId";
    /**
     * Stays null until DiskLruCache.open succeeds. The lazy-open checks in getString, putString
     * and remove test this field.
     */
    private DiskLruCache cache = null;

    private DiskCache() {
    }

    /**
     * 获取单例
     */
    public static synchronized DiskCache getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
            instance = new DiskCache();
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     * @param uId     当前用户的userid
     */
    public void init(Context context, String uId) {
        if (context == null)
            throw new IllegalArgumentException("the context is null.");
        if (TextUtils.isEmpty(uId))
            throw new IllegalArgumentException("the uId Args is null.");
        // The lazy re-opens in getString, putString and remove reuse this id. Before init it is
        // "anonymousId".
        this.userId = uId;
        // The returned cache is ignored here, because openCache already stores it in the field.
        openCache(context, this.userId);
    }

    /**
     * 获取cache目录
     */
    private static File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        // External cache storage is used when it is mounted or is not removable. Otherwise the
        // internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            //有sd卡的情况
            File cache = null;
            try {
                // An ArrayIndexOutOfBoundsException from this call is treated like a null result,
                // which falls back to the internal cache directory.
                cache = context.getExternalCacheDir();
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }
            if (cache != null) {
                cachePath = cache.getPath();
            } else {
                //没有取到sd卡目录，用应用缓存目录
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            //完全没有sd卡
            cachePath = context.getCacheDir().getPath();
        }
        // The directory name is the MD5 hex of the id, so each user id gets its own cache
        // directory.
        return new File(cachePath + File.separator + md5(uniqueName));
    }

    /**
     * 打开缓存
     */
    private DiskLruCache openCache(Context context, String uId) {
        try {
            File file = getCacheFile(context, uId);
            // Creates the directory and any missing parents. The result of mkdirs is ignored.
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.mkdirs();
            }
            // valueCount 1 means each key holds one file, index 0, which getString and putString
            // use. An app version code different from the one in the journal makes DiskLruCache
            // discard existing entries.
            cache = DiskLruCache.open(file,
                    DeviceUtils3.getAppVersionCode(), 1, maxCacheSize);
        } catch (IOException e) {
            // On failure, the field keeps whatever it held before, which may still be null.
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * 计算md5散列
     */
    private static String md5(String str) {
        String result;
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255. toHexString then
                // gives "ff" instead of "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Values under 16, such as 0x0a, give one digit "a". Padding makes "0a", so the
                // output is always 32 characters.
                if (h.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback is the decimal String.hashCode, which may be negative, for example "-1234".
            result = String.valueOf(str.hashCode());
        }
        return result;
    }

    /**
     * 获取缓存字符串
     *
     * @param context 上下文对象
     * @param key     缓存键值
     */
    public final String getString(Context context, String key) {
        if (context == null)
            throw new IllegalArgumentException("the context is null.");
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("the key is null.");
        String result = null;
        try {
            // The lazy open uses the stored userId, which is "anonymousId" if init was never
            // called.
            if (cache == null)
                init(context, userId);
            if (cache != null) {
                // Returns null when the key is absent, and the method then returns null.
                DiskLruCache.Value snapshot = cache.get(key);
                if (snapshot != null) {
                    result = snapshot.getString(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存缓存字符串
     *
     * @param context 上下文对象
     * @param key     缓存key
     * @param value   缓存值
     */
    public final boolean putString(Context context, String key, String value) {
        if (context == null)
            throw new IllegalArgumentException("the context is null.");
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("the key is null.");
        BufferedOutputStream bos = null;
        boolean rst = false;
        try {
            if (cache == null)
                init(context, userId);
            if (cache != null) {
                // edit returns null while another edit of the same key is open. In that case
                // nothing is written and the result stays false.
                DiskLruCache.Editor editor = cache.edit(key);
                if (editor != null) {
                    File f = editor.getFile(0);
                    // value must not be null, since getBytes on null throws an uncaught
                    // NullPointerException. The buffer is exactly the value's byte length, with a
                    // minimum of 1. BufferedOutputStream therefore writes a write of that length
                    // straight through to the file, so the bytes are on disk before commit even
                    // though close runs later.
                    bos = new BufferedOutputStream(new FileOutputStream(f), Math.max(1, value.getBytes().length));
                    bos.write(value.getBytes());
                    editor.commit();
                    // Set only after editor.commit() returns, so an IOException there leaves the result
                    // false.
                    rst = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed on every path, including after a failed edit or commit.
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rst;
    }


    /**
     * 删除对应的key
     */
    public boolean remove(Context context, String key) {
        if (context == null)
            throw new IllegalArgumentException("the context is null.");
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("the key is null.");
        try {
            // When no cache is open, this opens one with the stored id, and the remove below runs
            // once on it.
            if (cache == null)
                init(context, userId);
            else {
                cache.remove(key);
            }
            // When the cache was already open, this repeats the earlier remove for the same key.
            if (cache != null) {
                cache.remove(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always returns false, so callers cannot tell from the result whether an entry was
        // removed.
        return false;
    }

    /**
     * 刷新对应的cache
     */
    public boolean flush() {
        // True when cache is null or cache.flush() returns normally. False only on IOException.
        boolean result = false;
        try {
            //确保文件刷入磁盘
            if (cache != null) {
                // Does nothing when the cache was never opened, and the method still returns true.
                cache.flush();
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
