/*
 * Wraps the app's private SharedPreferences file named starmaker behind a lazily built singleton.
 * It offers typed save and get helpers, plus JSON round-trips for share records, upgrade info and
 * the upgrade-reminder counter. Separate static code sets up the storage directory paths, which
 * stay null until initDirectories runs. Building the singleton deletes several upgrade keys, so
 * that cleanup runs once per process, on the first getInstance call. The GAID helper caches the
 * advertising id here after fetching it through AppUtils.
 */
package com.lorrenia.starmaker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.starmaker.config.AppConfigBean;
import com.lorrenia.starmaker.config2.ValueRepeatCounter;
import com.lorrenia.starmaker.share.b.ShareCountModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class AppPreferences {

    private static AppPreferences instance;

    /**
     * Filled from the context when the singleton is built; empty until then.
     */
    private static String packageName = "";

    /**
     * These directory path fields are null until initDirectories assigns them.
     */
    public static String appRootDir;

    public static String recordingDir;

    public static String accompanimentDir;

    public static String crashLogDir;

    public static String externalStoragePath;

    public Context context;

    public Locale locale;

    private AppConfigBean.RechargeChannelConfig rechargeChannel;


    /**
     * Private, so getInstance is the only way to get an instance. The removals commit
     * synchronously, so the old upgrade keys are gone before the constructor returns.
     */
    private AppPreferences() {
        this.context = AppUtils.getAppContext();
        packageName = context.getPackageName();

        removeKey("is_upgrade");
        removeKey("upgrade_force");
        removeKey("upgrade_title");
        removeKey("upgrade_content");
        removeKey("upgrade_link");
        removeKey("upgrade_version");
    }

    /**
     * Synchronized, so two threads calling at first use cannot build two instances; later calls
     * return the cached one.
     */
    public synchronized static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("starmaker", Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, while saveBoolean and removeKey use commit and block
     * until the write is done.
     */
    public void saveString(String field, String value) {
        getPreferences().edit().putString(field, value).apply();
    }

    public void saveInt(String field, int value) {
        getPreferences().edit().putInt(field, value).apply();
    }

    public void saveBoolean(String field, boolean value) {
        getPreferences().edit().putBoolean(field, value).commit();
    }

    public String getString(String field, String defaultValue) {
        return getPreferences().getString(field, defaultValue);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 looks the same as no value.
     */
    public int getInt(String field) {
        return getPreferences().getInt(field, -1);
    }

    public boolean getBoolean(String field, boolean bDefault) {
        return getPreferences().getBoolean(field, bDefault);
    }

    private void removeKey(String field) {
        getPreferences().edit().remove(field).commit();
    }

    /**
     * Deletes the login and linked social-account keys, with one synchronous commit each.
     */
    public void clearSession() {
        removeKey("sessionId");
        removeKey("useId");
        removeKey("userName");
        removeKey("facebook_token");
        removeKey("userAccountType");
        removeKey("oauth_token");
        removeKey("oauth_token_secret");
        removeKey("facebook_find_friend_userid");
        removeKey("facebook_find_friend_token");
    }

    /**
     * Must run before any of the directory fields are read. The root is the external storage path
     * with the flavor's API URL string appended directly. recordingDir is only computed here, not
     * created.
     */
    public static void initDirectories() {
        externalStoragePath = Environment.getExternalStorageDirectory().getPath();
        appRootDir = externalStoragePath + AppFlavorConfig.INSTANCE.getApiUrl();
        recordingDir = appRootDir + "/" + "Recording";

        FileUtils.createDirectory(appRootDir);

        accompanimentDir = AppUtils.getAppContext().getFilesDir() + "/accopaniment";
        FileUtils.createDirectory(accompanimentDir);
        crashLogDir = AppUtils.getAppContext().getExternalFilesDir(null) + "/Crash";
        FileUtils.createDirectory(crashLogDir);

        // A .nomedia file tells Android media scanners to skip this folder; a failed create is
        // ignored.
        File filesDir = AppUtils.getAppContext().getExternalFilesDir(null);
        File f = new File(filesDir, ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public void saveShareRecords(ArrayList<ShareCountModel> sList) {
        saveString("share_count", JsonUtils.toJson(sList));
    }

    /**
     * Returns null, not an empty list, when nothing is stored.
     */
    public ArrayList<ShareCountModel> getShareRecords() {
        String json = getString("share_count", "");
        ArrayList<ShareCountModel> modelArrayList = null;
        if (!TextUtils.isEmpty(json)) {
            modelArrayList = JsonUtils.fromJsonToList(json, ShareCountModel.class);
        }
        return modelArrayList;
    }



    /**
     * A null info is stored as an empty string, which getUpgradeInfo then reads back as null.
     */
    public void saveUpgradeInfo(AppConfigBean.UpgradeInfo info) {
        saveString("upgrade_info", info != null ? JsonUtils.toJson(info) : "");
    }

    public AppConfigBean.UpgradeInfo getUpgradeInfo() {
        String json = getString("upgrade_info", "");
        AppConfigBean.UpgradeInfo upgradeInfo = null;
        if (!TextUtils.isEmpty(json)) {
            upgradeInfo = JsonUtils.fromJson(json, AppConfigBean.UpgradeInfo.class);
        }
        return upgradeInfo;
    }

    public void saveUpgradeRemindInfo(ValueRepeatCounter info) {
        saveString("upgrade_remind_nfo", info != null ? JsonUtils.toJson(info) : "");
    }

    /**
     * Never returns null: it falls back to a fresh counter when nothing is stored or parsing gives
     * null.
     */
    public ValueRepeatCounter getUpgradeRemindInfo() {
        String json = getString("upgrade_remind_nfo", "");
        ValueRepeatCounter upgradeInfo = null;
        if (!TextUtils.isEmpty(json)) {
            upgradeInfo = JsonUtils.fromJson(json, ValueRepeatCounter.class);
        }
        return upgradeInfo != null ? upgradeInfo : new ValueRepeatCounter();
    }

    public void setRechargeChannel(AppConfigBean.RechargeChannelConfig channel) {
        rechargeChannel = channel;
    }

    /**
     * Returns null if the AppsFlyer call throws.
     */
    public static String getAppsFlyerId() {
        try {
            return AppsFlyerLib.getInstance().getAppsFlyerUID(AppUtils.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On a cache miss this calls AppUtils.getGaId, which throws on the main thread, so call it
     * from a worker thread until the id is cached. A failed fetch stores an empty string, so the
     * next call fetches again.
     */
    public String getGaid() {
        String gaid = getString("gaid", "");
        if (TextUtils.isEmpty(gaid)) {
            gaid = AppUtils.getGaId();

            saveString("gaid", gaid);
        }
        return gaid;
    }

    /**
     * Reads only the cached value and never fetches, so it can run on the main thread; it returns
     * empty until getGaid has stored an id.
     */
    public String getCachedGaid() {
        return getString("gaid", "");
    }

    public String getTestUrls() {
        return getPreferences().getString("TEST_URL_ARRAY_KEY", "");
    }

    /**
     * Defaults to true when the flag was never saved.
     */
    public boolean isFirstOpenHasChat() {
        return getBoolean("is_first_openapp_has_chat", true);
    }

    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Reads, adds one and commits; for example, a stored 4 becomes 5, and a missing count becomes
     * 1.
     */
    public void incrementLoginCount() {
        long loginCount = getPreferences().getLong("login_count", 0);
        loginCount = loginCount + 1;
        getPreferences().edit().putLong("login_count", loginCount).commit();
    }
}
