package com.lorrenia.framework.state;

/**
 * {@link StateManager#runLoader(int, LoadCallback)}
 */
public interface LoadCallback {

    /**
     * After success StateManager unregisters the loader, so that state cannot run again. After an
     * error it stays registered.
     */
    void onSuccess();

    void onError(Throwable err);
}
