/*
 * Static helpers shared across the app: the application context, advertising id lookup, toasts,
 * time in seconds, JSON error-message parsing, locale and device facts, login state, a background
 * check, language switching and the user-agent string. Language switching stores the new language
 * and country and re-applies the locale. It then refetches content config, reloads login tips and
 * restarts MainActivity in a cleared task. The user agent joins flavor, app version, OS, store,
 * device fingerprint, network type, locale tag and model with slashes.
 */
package com.lorrenia.starmaker.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.horadrim.android.ftl.R;
import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.model.ErrorMessageBean;
import com.lorrenia.framework.utils.CollectionHelper;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.display.util.NetworkUtils;
import com.lorrenia.starmaker.like2.ConfigManager;
import com.lorrenia.starmaker.user.LoginTips;
import com.lorrenia.starmaker.user.UserHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The general utility class for Application.
 *
 */
public final class AppUtils {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Returns the framework's App singleton, which the other helpers here use as their context.
     */
    public static Context getAppContext() {
        return App.INSTANCE;
    }

    /**
     * Get google play services advertising id.
     *
     * @return google play services advertising id, or "" on failure.
     * @throws RuntimeException if this is run on MAIN thread.
     */
    public static String getGaId() {
        // Comparing loopers detects the main thread; the advertising id lookup blocks, so it is
        // refused there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("getGAId() -- called on main thread. Call on worker"
                    + " thread.");
        }

        // Any exception from the lookup is swallowed, and the method falls through to return an
        // empty string.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                getAppContext());
            return adInfo.getId();
        } catch (Exception e) {
        }
        return "";
    }

    public static void showToastMessage(final String message) {
        ToastUtils.showLongToast(message);
    }

    public static void showToastResId(int resId) {
        ToastUtils.showLongToast(resId);
    }

    public static void showGenericToast() {
        ToastUtils.showLongToast(R.string.jd);
    }

    /**
     * Current time in seconds
     *
     */
    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds; for example, 12345 ms gives 12.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Current time in seconds
     *
     */
    public static String currentTimeSecondsString() {
        return Long.toString(System.currentTimeMillis() / 1000L);
    }

    /**
     * Returns the message of the parsed error object. It returns an empty string when the JSON is
     * malformed, parses to null, or has no error object.
     */
    public static String parseErrorMessage(String r) {
        if (null != r && r.indexOf("<html>") == 0) {

        }
        Gson gson = new Gson();
        ErrorMessageBean err = null;
        try {
            err = gson.fromJson(r, ErrorMessageBean.class);
        } catch (JsonSyntaxException e) {
        }
        return null == err || null == err.error ? "" : err.error.message;
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * The language tag that the API paths take as {language}.
     */
    public static String getLocaleTag() {
        return DeviceUtils3.getLocaleTag();
    }

    public static String getCountryCode() {
        return DeviceUtils3.getCountryCode();
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDensityBucket() {
        return DeviceUtils3.getDensityBucket();
    }

    /**
     * Encodes login state as 0 when logged out, 1 for an anonymous session and 2 for a full
     * account.
     */
    public static int getLoginState() {
        if (!UserHelper.INSTANCE.isLoggedIn()) {
            return 0;
        } else if (UserHelper.INSTANCE.isAnonymous()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Returns true when this app's own process is found with background importance.
     */
    public static boolean isInBackground(Context context) {
        // Only the first process whose name equals the package is checked. Background importance
        // returns true; any other importance stops the scan and returns false. A null context, a
        // missing service or an empty process list also gives false.
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(
            Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos != null && !processInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo ps : processInfos) {
                if (ps != null && !TextUtils.isEmpty(ps.processName) && ps.processName
                                                                            .equals(context.getPackageName())) {
                    if (ps.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        String processName = ps.processName;
                        return true;
                    } else {
                        String processName = ps.processName;
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true without doing anything when the stored language code already equals the new
     * locale's language. It returns false both for a null locale and after a switch. The switch
     * saves and applies the locale before refetching config and reloading tips, so those calls see
     * the new language. The task flags then clear the back stack and start MainActivity afresh.
     */
    public static boolean changeLanguage(Context context, Locale newLocale) {
        if (newLocale == null) {
            return false;
        }
        if (com.lorrenia.framework.prefs.AppPreferences.INSTANCE.getSelectLanguageCode().equals(newLocale.getLanguage())) {
            return true;
        }

        AppUtils.applyLocale(context, newLocale);
        ConfigManager.INSTANCE.fetchContentConfig();
        LoginTips.reloadLoginTips();

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return false;
    }

    /**
     * When newLocale has an empty language, the device setting falls back to the locale held by
     * the AppPreferences singleton, though the empty codes are still stored.
     */
    public static void applyLocale(Context context, Locale newLocale) {
        com.lorrenia.framework.prefs.AppPreferences.INSTANCE.setSelectLanguageCode(newLocale.getLanguage());
        com.lorrenia.framework.prefs.AppPreferences.INSTANCE.setSelectCountryCode(newLocale.getCountry());
        DeviceUtils3.setLocale(
            TextUtils.isEmpty(newLocale.getLanguage()) ? AppPreferences.getInstance().getLocale() : newLocale, context);
    }

    public static String getUserAgent() {
        String appFlavor = AppFlavorConfig.INSTANCE.getFlavor();
        String sysVersion = Build.VERSION.RELEASE;
        String source = "google play";
        String fingerprint = URLEncoder.encode(DeviceUtils3.getUserAgent());
        // Stays unknow when the network type matches none of the known constants.
        String networkType = "unknow";
        int type = NetworkUtils.INSTANCE.getNetworkType(App.INSTANCE);
        if (type == NetworkUtils.DISCONNECT) {
            networkType = "disconnect";
        } else if (type == NetworkUtils.WIFI) {
            networkType = "wifi";
        } else if (type == NetworkUtils.TYPE_2G) {
            networkType = "2G";
        } else if (type == NetworkUtils.TYPE_3G) {
            networkType = "3G";
        } else if (type == NetworkUtils.TYPE_4G) {
            networkType = "4G";
        } else if (type == NetworkUtils.MOBILE) {
            networkType = "mobile";
        }

        String localCode = DeviceUtils3.getLocaleTag();
        //兼容有些手机android.os.Build.MODEL为null的情况
        String androidModel = "Unknown Model";
        if (!TextUtils.isEmpty(Build.MODEL)) {
            androidModel = URLEncoder.encode(Build.MODEL);
        }

        // Nine segments are joined by slashes in this fixed order, for example
        // flavor/7.5.6/Android/13/google play/<fingerprint>/wifi/<locale tag>/<model>. The
        // fingerprint and model are URL-encoded, so their own slashes or spaces cannot split
        // segments.
        List<String> list = new LinkedList<>();
        list.add(appFlavor);
        list.add("7.5.6");
        list.add("Android");
        list.add(sysVersion);
        list.add(source);
        list.add(fingerprint);
        list.add(networkType);
        list.add(localCode);
        list.add(androidModel);

        return CollectionHelper.joinWithSeparator(list, "/");
    }

}
