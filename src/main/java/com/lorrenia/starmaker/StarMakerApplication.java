/*
 * Application entry point. Below SDK level 21, it makes sure the secondary dex is ready before
 * MultiDex installs it, then starts the app's staged loaders through StateManager.
 * attachBaseContext runs first: in the ":loaddex" process it stops early, and elsewhere it may
 * launch LoadDexActivity and wait for the stored classes2.dex digest to match the APK's. onCreate
 * registers lifecycle callbacks and loaders; the callbacks keep counters used by isForeground and
 * by a final loader run once the last activity is destroyed. Low-memory events clear caches, and
 * every startActivity or startActivities call posts an EmptyConfigBean on RxBus.
 */
package com.lorrenia.starmaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.quavarex.memory.MemoryTrimmer;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.state.LoadCallback;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.framework.utils.rx.RxCache;
import com.lorrenia.starmaker.common.dex.LoadDexActivity;
import com.lorrenia.starmaker.common.state.ApplicationLoader;
import com.lorrenia.starmaker.common.state.CompletedState;
import com.lorrenia.starmaker.common.state.FirebaseInitState;
import com.lorrenia.starmaker.common.state.RunningState;
import com.lorrenia.starmaker.config.EmptyConfigBean;

import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class StarMakerApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static counters updated by the lifecycle callbacks; resumedCount minus pausedCount equals
     * the number of activities currently resumed.
     */
    private static int pausedCount;
    private static int resumedCount;

    private static int stoppedCount;
    private static int startedCount;
    /**
     * Activities created and not yet destroyed; onActivityDestroyed acts when it reaches zero.
     */
    private int activityCount = 0;

    /**
     * Returns App.INSTANCE, which onCreate assigns; before onCreate this may still be unset.
     */
    public static Context getAppContext() {
        return App.INSTANCE;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT < 21) {
            // The ":loaddex" process returns here before MultiDex.install runs.
            if (isLoadDexProcess(base)) {
                return;
            }
            if (isDexOutdated(base)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(base.getPackageName(),LoadDexActivity.class.getName()));
                // NEW_TASK is needed because the activity is started from the base context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                base.startActivity(intent);
                long startTime = System.currentTimeMillis();
                // Wait up to 10 seconds for the dex loading process to finish
                while (isDexOutdated(base)) {
                    try {
                        // Polling every 100 ms gives about 100 checks. After 10000 ms the loop
                        // ends and MultiDex is installed even if the digests still differ; an
                        // interrupt only prints and rechecks.
                        if (System.currentTimeMillis() - startTime >= 10000){
                            break;
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Install runs after the wait, whether or not the dex check reported a mismatch.
            MultiDex.install(this);
        } else {
            MultiDex.install(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the early return so getAppContext works in the ":loaddex" process too.
        App.INSTANCE = this;

        // Mirrors attachBaseContext: the ":loaddex" process skips every setup step below.
        if (Build.VERSION.SDK_INT < 21 && isLoadDexProcess(this)) {
            return;
        }
        AppFlavorConfig configInstance = com.lorrenia.config.AppFlavorConfig.INSTANCE;
        AppFlavorConfig.init("product", "7.5.6");

        long t1 = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(this);
        long t2 = System.currentTimeMillis();
        // Startup timing message, built but not logged
        new StringBuilder("application onCreate cost time:").append(t2 - t1);

        StateManager instance = StateManager.getInstance();
        // StateManager receives the application context and lifecycle events before any loader is
        // registered or run.
        instance.context = getApplicationContext();
        registerActivityLifecycleCallbacks(instance);
        StateManager.getInstance().registerLoader(new ApplicationLoader());
        StateManager.getInstance().registerLoader(new CompletedState());
        StateManager.getInstance().registerLoader(new FirebaseInitState());
        StateManager.getInstance().registerLoader(new RunningState());
        // Loader errors are reported to Bugly's CrashReport as caught exceptions, a null error is
        // ignored, and success does nothing.
        StateManager.getInstance().runLoader(0, new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Throwable error) {
                if (error != null) {
                    CrashReport.postCatchedException(error);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    public static boolean isForeground() {
        // Example: A resumed gives 1 vs 0, true; A paused and B resumed gives 2 vs 1, true; B
        // paused gives 2 vs 2, false.
        return resumedCount > pausedCount;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Once the count drops to zero or below, loader 3 runs with a null callback, so its errors
        // are not posted from here.
        activityCount--;
        if (activityCount <= 0) {
            StateManager.getInstance().runLoader(3, null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees in-memory RxCache entries, drops RxBus sticky events and asks MemoryTrimmer to
        // trim.
        RxCache.getInstance().clearMemory();
        RxBus.getInstance().stickyEvents.clear();
        MemoryTrimmer.trim();
    }

    private static boolean isLoadDexProcess(Context context) {
        String currentProcessName = findCurrentProcessName(context);
        // A null process name counts as not the ":loaddex" process.
        return currentProcessName != null && currentProcessName.contains(":loaddex");
    }

    private static String findCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            // Finds the entry whose pid matches this process. It returns null when the list is
            // null, when no entry matches, or when any exception is swallowed.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pid == pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    private static boolean isDexOutdated(Context context){
        // When this check fails the method reports false, so no LoadDexActivity is launched and
        // the wait loop exits at once.
        if (!DeviceUtils3.isAppInForeground(context)) {
            return false;
        }
        String currentSHA1 = getDexSha1(context);
        // The preferences file is named after versionCode; for example, versionCode 120 reads file
        // "120". MODE_MULTI_PROCESS makes each call re-read the file, so the polling loop can see
        // a value written by another process.
        SharedPreferences sharedPreferences = context.getSharedPreferences(Integer.toString(getPackageInfo(context).versionCode), Context.MODE_MULTI_PROCESS);
        String loadedSHA1 = sharedPreferences.getString("dex2-SHA1-Digest", "");
        // TextUtils.equals is null-safe: a null digest equals only a null stored value.
        return !TextUtils.equals(currentSHA1, loadedSHA1);
    }

    public static String getDexSha1(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        try (JarFile jar = new JarFile(sourceDir)) {
            // If the manifest has no classes2.dex entry, attributes is null and the resulting
            // exception is caught, so the method returns null as it does for any failure.
            // try-with-resources closes the jar in every case.
            Attributes attributes = jar.getManifest().getEntries().get("classes2.dex");
            return attributes.getValue("SHA1-Digest");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The fallback PackageInfo has versionCode 0, so isDexOutdated then reads the file
            // named "0".
            return new PackageInfo();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // This overload posts after super.startActivity; the other three overloads post before
        // starting.
        RxBus.getInstance().post(new EmptyConfigBean());

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        RxBus.getInstance().post(new EmptyConfigBean());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        RxBus.getInstance().post(new EmptyConfigBean());
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        RxBus.getInstance().post(new EmptyConfigBean());
        super.startActivities(intents, options);
    }

}
