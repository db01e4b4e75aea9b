package com.lorrenia.framework.utils.executor;

import android.os.AsyncTask;

public class ThreadUtils {

    private static final String TAG = ThreadUtils.class.getSimpleName();

    private static final MainThreadExecutor HOLDER = new MainThreadExecutor();

    private ThreadUtils() {}

    public static void execute(Runnable runnable) {
        // Runs on AsyncTask's shared pool, not on a dedicated thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
