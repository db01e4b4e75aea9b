package com.lorrenia.framework.state;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.bugly.crashreport.BuglyLog;
import com.lorrenia.framework.base.BasePageActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 1. 监听 Activity 的生命周期
 * 2. 执行 StateLoader，并监听执行结果
 */
public class StateManager implements Application.ActivityLifecycleCallbacks {
    private long startTime = -1;
    private boolean foreground = true;
    private String tag = getClass().getSimpleName();

    public Context context;

    private static StateManager instance;

    private SparseArray<StateLoader> loaders;
    private Set<StateLoader> runningLoaders;

    private List<WeakReference<Activity>> activityRefs;
    private SparseArray<String> activityTitles;

    private StateManager() {
        // startTime is -1 only on first construction, so it holds the time the singleton was
        // created.
        if (startTime < 0)
            startTime = System.currentTimeMillis();
        loaders = new SparseArray<>();
        runningLoaders = new HashSet<>();
        activityRefs = new ArrayList<>();
        activityTitles = new SparseArray<>();
    }

    public static StateManager getInstance() {
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }
        return instance;
    }

    public final boolean isInitialState() {
        // This returns false only while a loader for state 1 is registered and has not yet
        // succeeded.
        return loaders.get(1) == null;
    }

    public final void registerLoader(StateLoader loader) {
        // A second loader with the same state id replaces the first.
        loaders.append(loader.getStateId(), loader);
    }

    public final void resetState() {
        // Runs state 2 with no callback, so a missing loader or an error is silently dropped.
        runLoader(2, null);
    }

    public final synchronized void runLoader(final int stateId, final LoadCallback callback) {
        final StateLoader loader = loaders.get(stateId);
        if (loader == null) {
            if (callback != null) {
                callback.onError(new NoSuchElementException("StateManager Error: loader not exist."));
            }
            return;
        }
        // 同一 Loader 不得同时执行
        if (runningLoaders.contains(loader)) {
            if (callback != null) {
                callback.onError(new IllegalStateException("StateManager Error: loader is already running"));
            }
            return;
        }
        runningLoaders.add(loader);
        Context context = this.context;
        // The wrapper clears the running mark on either outcome. It calls the caller's callback
        // first, so re-running the same state inside that callback is rejected as already running.
        LoadCallback loadCallback = new LoadCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                runningLoaders.remove(loader);
                loaders.remove(stateId);
            }

            @Override
            public void onError(Throwable err) {
                if (callback != null) {
                    callback.onError(err);
                }
                runningLoaders.remove(loader);
            }
        };
        // Both fields must be set before load(), because doLoad may call notifySuccess
        // synchronously while this lock is held.
        loader.context = context;
        loader.callback = loadCallback;
        loader.load();
    }

    public final long getStartTime() {
        return startTime;
    }

    public final boolean isForeground() {
        return foreground;
    }

    public final void markBackground() {
        foreground = false;
    }

    /**
     * 获取当前页面
     */
    public final Activity getTopActivity() {
        // The most recently created or resumed activity is last in the list. Cleared references
        // are skipped.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activityRefs.get(i);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        return null;
    }

    public final String getTopPageName() {
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activityRefs.get(i);
            if (ref != null && ref.get() != null) {
                Activity activity = ref.get();
                if (activity instanceof BasePageActivity) {
                    return ((BasePageActivity) activity).getPage();
                }
            }
        }
        return "";
    }

    public final String getTopPageSource() {
        // Scans from the top down, skipping activities that are not BasePageActivity. If the top
        // page has a non-empty source that differs from its own page name, that source wins.
        // Otherwise the next page below supplies its title or page name. Example: top page
        // "detail" with source "detail" falls through to the page below.
        boolean skipCount = false;
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activityRefs.get(i);
            if (ref != null) {
                Activity activity = ref.get();
                if (activity != null && activity instanceof BasePageActivity) {
                    BasePageActivity basePageActivity = (BasePageActivity) activity;
                    if (!skipCount) {
                        if (!TextUtils.isEmpty(basePageActivity.getSource()) && !basePageActivity.getSource().equals(basePageActivity.getPage())) {
                            return basePageActivity.getSource();
                        } else {
                            skipCount = true;
                        }
                    } else {
                        return getPageSource(basePageActivity);
                    }
                }
            }
        }
        return "";
    }


    private String getPageSource(BasePageActivity activity) {
        String title = getActivityTitle((Activity) activity);
        if (TextUtils.isEmpty(title)) {
            title = activity.getPage();
        }
        return title;
    }

    private String getActivityTitle(Activity activity) {

        if (activity == null) {
            return null;
        }
        // Titles are keyed by the activity's hashCode.
        return activityTitles.get(activity.hashCode());
    }

    /**
     * Moves the activity's reference to the end of the list, reusing it if present. Cleared
     * entries met before the match are pruned. Because this runs on create and resume, list order
     * follows the last resume.
     */
    private void trackActivity(Activity activity) {
        WeakReference<Activity> ref = null;
        Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> ref1 = iterator.next();
            if (ref1 == null || ref1.get() == null) {
                iterator.remove();
                continue;
            }
            if (ref1.get() == activity) {
                ref = ref1;
                iterator.remove();
                break;
            }
        }

        if (ref == null) {
            ref = new WeakReference<>(activity);
        }
        activityRefs.add(ref);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trackActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        trackActivity(activity);
        try {
            if(activity instanceof BasePageActivity) {
                BuglyLog.d(tag, "trackPageResume(page=" + ((BasePageActivity) activity).getPage() + " source=" + ((BasePageActivity) activity).getSource() + ")");
            }
        } catch (Throwable ignored) {}

    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if(activity instanceof BasePageActivity) {
                BuglyLog.d(tag, "trackPagePause(page=" + ((BasePageActivity) activity).getPage() + " source=" + ((BasePageActivity) activity).getSource() + ")");
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> ref1 = iterator.next();
            if (ref1 == null || ref1.get() == null) {
                iterator.remove();
                continue;
            }
            if (ref1.get() == activity) {
                iterator.remove();
                break;
            }
        }

        // After dropping the destroyed activity, the title of whatever is now on top is removed,
        // not the destroyed one's.
        Activity topActivity = getTopActivity();
        if (topActivity != null) {
            activityTitles.remove(topActivity.hashCode());
        }
    }
}
