/*
 * Static queries about the device, the installed app and the running process, plus helpers that
 * change window flags, status-bar icon colour and the app's locale. Locale values come from
 * AppPreferences: applyCurrentLocale reads the stored language and country and passes them through
 * setLocale to updateResourcesLocale, which rewrites the application's resource configuration.
 * Identity helpers build on each other: getDeviceId prefers the Android id and otherwise uses
 * getUuid, which creates a random id once and stores it. The density bucket is cached in a static
 * field after its first non-empty lookup. Package lookups through App.INSTANCE give 0 or an empty
 * string when they fail.
 */
package com.lorrenia.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.bridge.AppRouter;
import com.lorrenia.framework.prefs.AppPreferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtils3 {

    /**
     * Filled lazily by getDensityBucket. An empty result is not kept, so the lookup runs again on
     * the next call.
     */
    private static String cachedDensityBucket;

    @NonNull
    public static String getLocaleTag() {
        String language = AppPreferences.INSTANCE.getLanguageCode();
        String country = AppPreferences.INSTANCE.getCountryCode();
        if (TextUtils.isEmpty(language)) {
            return "en";
        }
        // The country is used exactly as stored and is not checked, e.g. "pt" and "BR" give
        // "pt-BR".
        return language + "-" + country;
    }


    /**
     * 获取当前的国家码
     *
     * @return 当前的国家码, 可能为null
     */
    @Nullable
    public static String getCountryCode() {
        // 获取SIM卡中的国家码
        String code = NetworkUtils.getSimCountryCode(App.INSTANCE);
        if (TextUtils.isEmpty(code)) {
            // 如果获取失败使用系统区域中的国家码
            Locale locale = AppRouter.getDeviceLocale();
            if (locale != null) {
                code = locale.getCountry();
            }
        }
        // Lower-cased with the default locale. The result is null only when the SIM lookup gives
        // null and no device locale is available; an empty SIM code with no locale stays empty.
        return code != null ? code.toLowerCase() : null;
    }

    public static void keepScreenOn(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // OR-ing keeps the window's other flags. setAttributes has to be called again for the
        // changed flags to take effect.
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.setAttributes(params);
    }

    public static String getWifiIpAddress(Context context) {
        String ip = null;
        WifiManager wifiMgr = null;
        try {
            wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
        } catch (Throwable ignore) {
        }
        // A failed getSystemService call leaves wifiMgr null, which is handled the same way as
        // Wi-Fi being off.
        if (null == wifiMgr || !wifiMgr.isWifiEnabled()) {
            return null; // Wifi adapter is OFF
        }
        WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
        if (wifiinfo == null) {
            return null;
        }
        int wifiIp = wifiinfo.getIpAddress();
        ip = android.text.format.Formatter.formatIpAddress(wifiIp);
        return ip;

    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address found, in interface order and then address
            // order, which may be IPv6 as well as IPv4. The result is null if there is none or if
            // the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                        return inetAddress.getHostAddress().toString();
                }
            }
        } catch (SocketException ex) {
            return null;
        }
        return null;
    }


    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for. When one comes back, the result is true exactly when
        // that task's top activity belongs to this package; an empty or null list gives true.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() > 0) {
            ComponentName componentInfo = taskInfos.get(0).topActivity;
            String name = componentInfo.getPackageName();
            String contextName = context.getPackageName();
            if (contextName.equals(name)) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The screen density bucket that the API paths take as {density}.
     */
    public static String getDensityBucket() {
        if (TextUtils.isEmpty(cachedDensityBucket)) {
            cachedDensityBucket = AndroidUtils.getDensityBucket();
        }
        return cachedDensityBucket;
    }

    /**
     * 获取google play services 服务是否可用
     *
     * @return
     */
    public static boolean isGooglePlayServicesAvailable() {
        //检查Google服务是否被使用
        try {
            // A status of 0 is ConnectionResult.SUCCESS, and any other status counts as
            // unavailable.
            int isAkasha = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.INSTANCE);
            // 0: 服务可用
            return isAkasha == 0;
        } catch (Throwable e) {
            // Once AppFlavorConfig reports that it is initialized, errors are rethrown. Before
            // that, any failure simply reads as unavailable.
            if (AppFlavorConfig.isInitialized())
                throw e;
            else return false;
        }
    }

    public static void applyCurrentLocale(Context context) {
        if (context == null) {
            return;
        }
        String language = AppPreferences.INSTANCE.getLanguageCode();
        String country = AppPreferences.INSTANCE.getCountryCode();
        // The stored values are passed on as they are. When both are empty, setLocale replaces the
        // locale with the device locale.
        Locale locale = new Locale(language,country);
        setLocale(locale, context);
    }

    /**
     * 设置当前的Locale
     *
     * @param locale 传入的语言
     */
    public static void setLocale(Locale locale, Context context) {
        if (locale == null || context == null) {
            return;
        }
        // A locale is replaced only when it has neither a language nor a country. A locale with
        // one of the two is applied as given.
        if (TextUtils.isEmpty(locale.getCountry()) && TextUtils.isEmpty(locale.getLanguage())) {
            locale = AppRouter.getDeviceLocale();
        }
        if (locale == null) {
            return;
        }
        // Sets the JVM default, which String.format and similar calls read, and then the
        // resources, which string lookups read.
        Locale.setDefault(locale);
        updateResourcesLocale(context, locale);
    }


    @SuppressWarnings("deprecation")
    public static void updateResourcesLocale(Context context, Locale locale) {
        // The Resources that change belong to the application context, whichever context is passed
        // in.
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        // Configuration.setLocale exists from API 24 and also sets the locale list. Older versions
        // take the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static ArrayList<String> getSplitConfigList() {
        ArrayList<String> split_config = new ArrayList<>();
        String s = AppPreferences.INSTANCE.getContentLanguageCode();
        // The stored list is split on commas without trimming, so "en, fr" yields "en" and " fr".
        // An empty string gives an empty list.
        if (!s.isEmpty()) {

            String[] set = s.split(",");

            for (String item : set) {
                split_config.add(item);
            }
        }
        return split_config;
    }

    /**
     * Whether the ROM sets status-bar icon colour its own way (MIUI or Flyme), read from the
     * system properties and the build display name.
     */
    public static boolean isCustomStatusBarRom() {
        return isMiui() || isFlyme();
    }

    private static boolean isMiui() {
        // Any non-empty value of this property marks the ROM. getSystemProperty returns "" when
        // the property is unset or the reflection fails.
        return !TextUtils.isEmpty(SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isFlyme() {
        // Locale.ROOT makes the case-insensitive match independent of the device language.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }

    /**
     * Sets dark (or light) status-bar icons: MIUI through Window.setExtraFlags, Flyme through
     * the meizuFlags window attribute, and the platform flag from API 23 on.
     */
    public static void setStatusBarDarkIcons(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (isMiui()) {
            try {
                // The class and field are looked up by reflection, so this compiles against the
                // stock SDK. setExtraFlags(value, mask) is always given the flag as mask, so it
                // sets the flag for dark icons and clears it for light ones. Any failure is
                // swallowed, and the platform flag below is still applied.
                Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int flag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
                Window.class.getMethod("setExtraFlags", int.class, int.class)
                        .invoke(window, dark ? flag : 0, flag);
            } catch (Throwable ignore) {
            }
        } else if (isFlyme()) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Sets or clears one bit in the meizuFlags field and leaves its other bits as they
                // were. setAttributes then makes the window take the changed parameters.
                int bit = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(null);
                java.lang.reflect.Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                int value = meizuFlags.getInt(lp);
                meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
                window.setAttributes(lp);
            } catch (Throwable ignore) {
            }
        }
        // This also runs after either vendor branch, so from API 23 the platform flag is always
        // applied; LIGHT_STATUS_BAR means dark icons on a light bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    /**
     * The installed version code of this app, 0 when the package lookup fails.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        try {
            PackageInfo info = App.INSTANCE.getPackageManager().getPackageInfo(App.INSTANCE.getPackageName(), 0);
            // Uses the int versionCode field, which is deprecated in favour of the long version
            // code.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The preferred ABI of the device (first of SUPPORTED_ABIS).
     */
    @SuppressWarnings("deprecation")
    public static String getCpuAbi() {
        // SUPPORTED_ABIS is ordered by preference. CPU_ABI is the older single value and is used
        // when the array is empty or missing.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI;
    }

    /**
     * MIUI puts the app name in front of system toast text, so there the toast is built from the
     * app's own layout without the system hook.
     */
    public static boolean useCustomToast() {
        return isMiui();
    }

    /**
     * First half of the device key: the manufacturer.
     */
    public static String getDeviceKeyPrefix() {
        return Build.MANUFACTURER;
    }

    /**
     * Second half of the device key: the model.
     */
    public static String getDeviceKeySuffix() {
        return Build.MODEL;
    }

    public static String getVersionName() {
        try {
            // Returns an empty string when the lookup throws. versionName itself may still be null
            // if the package declares none.
            return App.INSTANCE.getPackageManager().getPackageInfo(App.INSTANCE.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The build number that follows the version name: the version code.
     */
    public static String getBuildNumber() {
        // For example, version code 1042 gives "1042", and a failed lookup gives "0".
        return String.valueOf(getAppVersionCode());
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // The returned info is not used; only whether the lookup throws decides the result.
            App.INSTANCE.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(App.INSTANCE.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Turning null into "" lets getDeviceId's single isEmpty check cover both cases.
        return id == null ? "" : id;
    }

    /**
     * A random id made once per install and kept in the "appGeneralData" preferences.
     */
    public static String getUuid() {
        // Mode 0 is MODE_PRIVATE. apply writes to disk later, but the in-memory value is updated
        // at once, so a second call in the same process gets the same uuid.
        SharedPreferences prefs = App.INSTANCE.getSharedPreferences("appGeneralData", 0);
        String uuid = prefs.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The Android id, or the install's uuid where the device has none.
     */
    public static String getDeviceId() {
        String androidId = getAndroidId();
        return TextUtils.isEmpty(androidId) ? getUuid() : androidId;
    }

    /**
     * The device's build fingerprint, sent as the user agent's fingerprint field.
     */
    public static String getUserAgent() {
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }

    public static int getScreenWidth() {
        // Reads the app's current DisplayMetrics, so width and height swap when the orientation
        // changes.
        return App.INSTANCE.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.INSTANCE.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getScreenSize() {
        // For example "1080x2340".
        return getScreenWidth() + "x" + getScreenHeight();
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) App.INSTANCE.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes.
        return info.totalMem;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The first core's highest clock in kHz, 0 where the kernel does not tell.
     */
    public static long getCpuMaxFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // try-with-resources closes the reader. A missing file, a null line or text that is
            // not a number all land in the catch and give 0; a file holding "2841600" gives
            // 2841600.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNightMode() {
        // Masking keeps only the night bits of uiMode, so the other bits in that field do not
        // affect the comparison.
        return (App.INSTANCE.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
