package com.lorrenia.framework.utils;

import java.lang.reflect.Method;

/**
 * Android 系统属性获取器，使用反射方式
 *
 * 使用方法:
 *   SystemPropertyUtils.getSystemProperty("ro.product") 使用通用获取器，直接传入需要获取值的属性名称
 */

public class SystemPropertyUtils {

    /**
     * Only the B field is used. The get method is looked up once and reused.
     */
    private volatile static Method reflectedMethodA;
    private volatile static Method reflectedMethodB;
    private volatile static Method reflectedMethodC;

    /**
     * 获取系统属性
     *
     * @param key
     * @return
     */
    public static String getSystemProperty(String key) {
        // Missing keys and failures both return "".
        return getSystemProperty(key, "");
    }

    /**
     * 获取系统属性
     */
    private static String getSystemProperty(String key, String defValue) {
        try {
            if (reflectedMethodB == null) {
                synchronized (SystemPropertyUtils.class) {
                    if (reflectedMethodB == null) {
                        // android.os.SystemProperties is not public API, so it is reached through
                        // reflection.
                        reflectedMethodB = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            Method getSystemPropertiesMethod = reflectedMethodB;
            Object obj = getSystemPropertiesMethod.invoke(null, key, defValue);
            return (String) obj;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any lookup or invoke failure returns the default.
        return defValue;
    }

}
