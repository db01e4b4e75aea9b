/*
 * Gives every activity the stored app language, an optional transparent status bar and an
 * orientation workaround for API 26 and 27. attachBaseContext() swaps in a locale-configured
 * context before onCreate() runs. onCreate() then applies the orientation fix, and the status bar
 * setup only when a subclass overrides isImmersiveStatusBar() to return true. The lifecycle
 * callbacks keep created/started/resumed flags and a restart count. onNewIntent() records
 * reorder-to-front intents, which finish() reads on API 25 to decide whether to move the task to
 * the front.
 */
package com.lorrenia.framework.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.ScreenUtils;

import java.util.Locale;

/**
 * 所有Activity的基类
 * 用来管理生命周期
 *
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The Class name.
     */
    protected final String className = getClass().getSimpleName();

    private boolean created;
    private boolean started;
    private boolean resumed;
    private int restartCount = 0;
    private boolean hasNewIntent;
    /**
     * The Page name.
     */
    public String pageName;

    /**
     * Status 进行标记
     */
    protected boolean statusBarEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        /**
         * Android O 上需要时先修正屏幕方向
         */
        if (isOrientationFixNeeded()) {
            // Runs before super.onCreate(). isOrientationFixNeeded() is false on every API level
            // except 26 and 27, so the fix only happens there.
            ScreenUtils.fixOrientation(this);
        }

        // ======= add for trans status bar
        super.onCreate(savedInstanceState);
        // The base implementation returns false, so nothing here runs unless a subclass opts in.
        if (isImmersiveStatusBar()) {
            // API 19 only has the translucent flag. On API 21 and later the branch below clears
            // that flag and uses a transparent colour instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // LAYOUT_FULLSCREEN lets content draw under the status bar. LIGHT_STATUS_BAR asks
                // for dark icons, which the platform honours from API 23.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // setStatusBarColor() only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // set, so the flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // Custom ROMs also get dark status bar icons through DeviceUtils3, on top of the
                // platform flag.
                if (DeviceUtils3.isCustomStatusBarRom()) {
                    DeviceUtils3.setStatusBarDarkIcons(this, true);
                }
            }
        }
        created = true;
    }

    /**
     * 在 Android 8.0/8.1 上需要修正屏幕方向时，忽略方向设置。
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // While the fix is needed, every orientation request from code is dropped instead of
        // reaching the framework.
        if (isOrientationFixNeeded()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private boolean isOrientationFixNeeded() {
        // On API 28, for example, the ternary returns false without calling ScreenUtils.
        return (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) ? ScreenUtils.needsOrientationFix(this) : false;
    }

    /**
     * Runs before onCreate(), so every resource the activity loads later resolves against the
     * stored locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //应用内语言设置
        String languageCode = AppPreferences.INSTANCE.getLanguageCode();
        String countryCode = AppPreferences.INSTANCE.getCountryCode();
        // Combines the two stored preference values, for example "zh" and "CN" give the zh_CN
        // locale.
        Locale locale = new Locale(languageCode, countryCode);
        Configuration config = newBase.getResources().getConfiguration();
        // From API 24 the configuration holds a LocaleList, so the single locale is wrapped in
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
        DeviceUtils3.updateResourcesLocale(newBase, locale);
        // The activity's base becomes a context created from config, not newBase itself.
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying FLAG_ACTIVITY_REORDER_TO_FRONT set the flag, and nothing in this
        // class resets it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            hasNewIntent = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        created = false;
        super.onDestroy();
    }

    /**
     * 是否需要沉浸式
     *
     * @return
     */
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartCount++;
    }

    @Override
    public void finish() {
        super.finish();

        // API 19 and 24 always take this branch. API 25 takes it only after a reorder-to-front
        // intent and when this activity is not the task root.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.N
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && hasNewIntent && !isTaskRoot())) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (activityManager != null) {
                try {
                    // MOVE_TASK_WITH_HOME also brings the home activity behind the task. Any
                    // exception is swallowed so finish() still completes.
                    activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
