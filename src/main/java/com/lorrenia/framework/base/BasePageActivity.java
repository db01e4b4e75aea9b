/*
 * Adds page-level analytics, source tagging, disposable cleanup and global listeners on top of
 * BaseActivity. onStart() sends a "page_open" event and records startTime. onStop() sends
 * "page_close" with visit data built from that time, before calling super. startActivity() stamps
 * outgoing intents with this page's name under KEY_SOURCENAME, and getSource() on the receiving
 * page reads that extra back, so each event carries the page that opened it. The static listener
 * list is shared by all page activities and is notified on back press and on finish.
 */
package com.lorrenia.framework.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.log.source.LogSource;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.StringHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The type Base page activity.
 *
 */
public abstract class BasePageActivity extends BaseActivity implements LogSource {


    /**
     * The Activity listeners.
     */
    private static List<ActivityListener> activityListeners = new LinkedList<>();

    /**
     * The interface Activity listener.
     */
    public interface ActivityListener {

        /**
         * On activity finish.
         *
         * @param activity the activity
         */
        void onActivityFinish(BasePageActivity activity);

        /**
         * On activity back pressed.
         *
         * @param activity the activity
         */
        void onActivityBackPressed(BasePageActivity activity);
    }


    /**
     * Becomes true at the very start of onDestroy(), before the disposables are released.
     */
    protected boolean isDestroyed = false;

    /**
     * Wall-clock millis from the most recent onStart(). trackPageClose() passes it to
     * Analytics.buildVisitData().
     */
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The open event is sent before startTime is updated, so it does not use the new value.
        trackPageOpen();
        startTime = System.currentTimeMillis();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Sent before super.onStop(). Each start/stop pair, including one after a restart,
        // produces its own open/close events.
        trackPageClose();
        super.onStop();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private CompositeDisposable disposables;

    /**
     * Adds the disposable.
     *
     * @param disposable the disposable
     */
    public void addDisposable(Disposable disposable) {
        // Created on first use, so pages that never subscribe allocate no composite.
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            // Cleared after disposing, so a later addDisposable() call builds a new composite.
            disposables = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 注册 Activity 监听器.
     *
     * @param activityListener the activity listener
     */
    public static void addActivityListener(ActivityListener activityListener) {
        // Adds to the single static list used by every page activity. A listener added twice is
        // notified twice.
        activityListeners.add(activityListener);
    }

    @Override
    public void onBackPressed() {
        // Listeners run before super.onBackPressed(). If that call ends in finish(), they then
        // receive onActivityFinish() as well.
        for (ActivityListener listener : activityListeners) {
            listener.onActivityBackPressed(this);
        }
        super.onBackPressed();
    }

    @Override
    public String getPage() {
        // Returns the simple class name, for example "OrderListActivity", unless a subclass
        // overrides it.
        return this.getClass().getSimpleName();
    }

    @Override
    public String getSource() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is filled in by startActivity() here or in BaseFragment when the previous
            // page opened this one.
            String source = intent.getStringExtra("KEY_SOURCENAME");
            if (source != null) {
                return source;
            }
        }
        // Returns "" rather than null when either the intent or the extra is missing.
        return "";
    }

    /**
     * 记录页面的打开事件
     */
    protected void trackPageOpen() {
        String sourceName = getPage();
        // With the default getPage() the name is never empty, so this check only matters for
        // overrides.
        if (!TextUtils.isEmpty(sourceName)) {
            // The instance is fetched but unused, because sendEvent() is called statically.
            Analytics.getInstance();
            Analytics.sendEvent(sourceName, "page_open", "activity", getSource(), null);
        }
    }

    /**
     * 记录页面的关闭事件
     */
    protected void trackPageClose() {
        String sourceName = getPage();
        if (!TextUtils.isEmpty(sourceName)) {
            Map<String, Object> visitData = Analytics.buildVisitData(startTime);
            Analytics.getInstance();
            Analytics.sendEvent(sourceName, "page_close", "activity", getSource(), visitData);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A source set by the caller is kept. Only a value that StringHelper.isEmpty() reports
        // empty is replaced with this page's name.
        if (StringHelper.isEmpty(intent.getStringExtra("KEY_SOURCENAME"))) {
            intent.putExtra("KEY_SOURCENAME", getPage());
        }
        super.startActivity(intent);
    }

    /**
     * 设置状态栏图标是否为浅色.
     *
     * @param lightIcons 是否使用浅色图标
     */
    public final void setStatusBarIconsLight(boolean lightIcons) {
        // setSystemUiVisibility replaces all flags. Light icons are obtained by setting the flags
        // without LIGHT_STATUS_BAR, and custom ROMs go through DeviceUtils3 instead.
        if (lightIcons) {
            // Custom ROMs switch icon colour through DeviceUtils3, and the platform flags are left
            // untouched.
            if (DeviceUtils3.isCustomStatusBarRom()) {
                DeviceUtils3.setStatusBarDarkIcons(this, false);
                return;
            }

            // Android 5.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Leaving out LIGHT_STATUS_BAR yields light icons. This branch also adds
                // LAYOUT_STABLE, which the dark branch does not set.
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            return;
        }
        if (DeviceUtils3.isCustomStatusBarRom()) {
            DeviceUtils3.setStatusBarDarkIcons(this, true);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the same flag pair as onCreate() does for the immersive status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    /**
     * 用于监听页面的退出
     */
    @Override
    public void finish() {
        // Listeners run before super.finish(), so they are notified before BaseActivity's task
        // move.
        for (ActivityListener listener : activityListeners) {
            listener.onActivityFinish(this);
        }
        super.finish();
    }

}
