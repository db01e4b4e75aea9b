/*
 * Works out once which vendor system build the device runs and caches the answer for every later
 * caller. The first call to getSystemInfo fills a SystemInfo with the platform release and SDK
 * level, then loads build.prop from the system root directory. It relabels the os tag and version
 * when MIUI or EMUI property keys are present. isMiui is the public entry point and only compares
 * the cached os tag.
 */
package com.lorrenia.common.app;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class RomUtils {
    /**
     * Shared by all callers; it is null until the first getSystemInfo call and is never replaced
     * after that.
     */
    private static SystemInfo info;

    /**
     * Holds platform defaults (os "android", release name, SDK level) that stay in place unless a
     * vendor key is found.
     */
    public static final class SystemInfo {
        int versionCode;
        String os = "android";
        String versionName = Build.VERSION.RELEASE;

        public SystemInfo() {
            this.versionCode = 0;
            this.versionCode = Build.VERSION.SDK_INT;
        }

        public String toString() {
            return "SystemInfo{os='" + this.os + "', versionName='" + this.versionName + "', versionCode=" + this.versionCode + '}';
        }
    }

    private static SystemInfo getSystemInfo() {
        if (info == null) {
            // The second null check under the class lock keeps threads that waited on the lock
            // from building a second instance.
            synchronized (RomUtils.class) {
                if (info == null) {
                    info = new SystemInfo();
                    FileInputStream is = null;
                    try {
                        Properties prop = new Properties();
                        is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                        // If build.prop cannot be opened or read, the IOException is caught and
                        // the platform defaults remain.
                        prop.load(is);
                        // Any one of the three keys marks MIUI, and a missing key falls back to
                        // its default. For example, a file with only the name key "V12" gives
                        // versionCode 0 and versionName "V12".
                        if (prop.getProperty("ro.miui.ui.version.code", null) != null || prop.getProperty("ro.miui.ui.version.name", null) != null || prop.getProperty("ro.miui.internal.storage", null) != null) {
                            info.os = "sys_miui";
                            info.versionCode = Integer.valueOf(prop.getProperty("ro.miui.ui.version.code", "0")).intValue();
                            info.versionName = prop.getProperty("ro.miui.ui.version.name", "V0");
                        } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null || prop.getProperty("ro.build.version.emui", null) != null || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                            info.os = "sys_emui";
                            info.versionCode = Integer.valueOf(prop.getProperty("ro.build.hw_emui_api_level", "0")).intValue();
                            info.versionName = prop.getProperty("ro.build.version.emui", "unknown");
                        } else if ("".toLowerCase().contains("flyme")) {
                            info.os = "sys_flyme";
                            info.versionCode = 0;
                            info.versionName = "unknown";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed here whether loading succeeded or failed.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return info;
    }

    public static boolean isMiui() {
        // TextUtils.equals treats two nulls as equal and a single null as unequal, without
        // throwing.
        return TextUtils.equals(getSystemInfo().os, "sys_miui");
    }
}
