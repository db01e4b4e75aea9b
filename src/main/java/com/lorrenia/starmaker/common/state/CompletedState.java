/*
 * Final loader state, id 3, that signals success as soon as it is asked to load.
 */
package com.lorrenia.starmaker.common.state;

import com.lorrenia.framework.state.StateLoader;

public final class CompletedState extends StateLoader {
    @Override
    public final void doLoad() {
        notifySuccess();
    }

    @Override
    public final int getStateId() {
        return 3;
    }
}
