package com.lorrenia.framework.state;

import android.content.Context;

import com.lorrenia.framework.utils.ProcessUtils;

/**
 * Base class for one state step. StateManager sets context and callback before load() runs.
 */
public abstract class StateLoader {
    protected Context context;
    LoadCallback callback;
    protected boolean loaded = false;

    public abstract int getStateId();

    public final void load() {
        try {
            // loaded only records whether this is the main process. doLoad runs in every process,
            // and anything it throws goes to onError.
            loaded = ProcessUtils.isMainProcess(context);
            doLoad();
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    protected abstract void doLoad();

    protected void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
