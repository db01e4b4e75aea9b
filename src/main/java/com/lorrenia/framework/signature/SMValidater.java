/*
 * Loads a native library when the class loads, and exposes a native signature check, device
 * descriptor strings and a native vid byte array. The vid is cached in static fields for 60
 * seconds. When the library is missing, qmVid returns null.
 */
package com.lorrenia.framework.signature;

import android.provider.Settings;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceUtils3;

/**
 * C++校验类
 */
public class SMValidater {

    private static boolean nativeInited = false;
    static {
        // A failed load is caught, so the class still loads and nativeInited stays false.
        try  {
            System.loadLibrary("frameworkutil");
            nativeInited = true;
        } catch (UnsatisfiedLinkError e) {
            nativeInited = false;
        }
    }
    public native boolean isValidSignature();

    private static final String TAG = SMValidater.class.getSimpleName(); 
    private static final boolean DEBUG = false;

    /** 缓存vid */
    private static long lastVidTimestamp = -1;
    private static byte[] cachedVid = null;

    /** 获取系统设备信息 */
    public static String _d() {
        return DeviceUtils3.getDensityBucket();
    }

    /** 获取系统设备信息 */
    public static String _h() {
        return DeviceUtils3.getDeviceKeyPrefix() + "-" + DeviceUtils3.getDeviceKeySuffix();
    }

    /** 获取系统设备信息 */
    public static String _a() {
        String aid = "";
        try {
            // Any exception, for example from App.INSTANCE not being set, returns an empty string.
            aid = Settings.Secure.getString(App.INSTANCE.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        } 

        return aid;
    }

    public static native byte[] validVid();

    /** 获取vid，60秒内复用缓存 */
    public static byte[] qmVid() {
        if (!nativeInited) return null; //Native未初始化

        // The first call always goes to native code because cachedVid starts null; a value fetched
        // at time t is reused up to t+60000 ms.
        if (System.currentTimeMillis() - lastVidTimestamp <= 60 * 1000 && cachedVid != null) {
            return cachedVid;
        }

        try {
            // If the native call throws, cachedVid keeps its previous value and is returned with a
            // refreshed timestamp.
            cachedVid = validVid();
        } catch (Throwable e) {
        }

        if (cachedVid == null) {
            // The fixed fallback uses the platform default charset and is cached like a real
            // value, so native code is not retried within the next 60 seconds.
            cachedVid = "DEADBEAF".getBytes();
        }

        lastVidTimestamp = System.currentTimeMillis();
        return cachedVid;
    }
}
