package com.lorrenia.starmaker.common.state;

import com.lorrenia.framework.state.StateLoader;
import com.lorrenia.framework.utils.executor.MainThreadExecutor;
import com.lorrenia.framework.utils.executor.ThreadUtils;

/**
 * State with id 2. onIdle runs on the ThreadUtils executor, while success is signalled separately
 * through MainThreadExecutor.
 */
public class RunningState extends StateLoader {
    private static final String TAG;

    static {
        TAG = RunningState.class.getSimpleName();
    }

    @Override
    public final void doLoad() {
        // Success does not wait for onIdle to finish.
        ThreadUtils.execute(() -> onIdle());
        new MainThreadExecutor().execute(() -> completeSilently());
    }

    @Override
    public final int getStateId() {
        return 2;
    }

    private void completeSilently() {
        notifySuccess();
    }

    private void onIdle() {
    }
}
