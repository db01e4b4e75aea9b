package com.lorrenia.framework.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 管理 Fragment 可见性并分发给子 Fragment
 */
abstract class LazyFragment extends Fragment {

    /**
     * Cleared at the first visible dispatch and reset in h().
     */
    private boolean isFirstLoad = true;

    private boolean isCreated = false;
    private boolean isVisibleState = false;
    private Handler mainHandler;

    @Override
    public void c(boolean isVisibleToUser) {
        super.c(isVisibleToUser);
        // Changes before d() are ignored, and d() applies the initial state.
        if (!isCreated) {
            return;
        }

        if (isVisibleToUser && !isVisibleState) {
            setVisibleState(true);
        } else if (!isVisibleToUser && isVisibleState) {
            setVisibleState(false);
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        isCreated = true;
        if (!K && V) {
            setVisibleState(true);
        }
    }

    @Override
    public void a(boolean hidden) {
        super.a(hidden);
        if (hidden) {
            setVisibleState(false);
        } else {
            setVisibleState(true);
        }
    }

    @Override
    public void u() {
        super.u();
        // Restores visibility only after the first load, so the first show always comes from d()
        // or c().
        if (!isFirstLoad && !K && !isVisibleState && V) {
            setVisibleState(true);
        }
    }

    @Override
    public void v() {
        super.v();
        if (isVisibleState && V) {
            setVisibleState(false);
        }
    }

    /**
     * 统一处理可见性变化
     */
    private void setVisibleState(boolean newValue) {
        // Becoming visible is refused while the parent LazyFragment is not visible. Hiding always
        // proceeds.
        if (newValue && isParentHidden()) {
            return;
        }
        // Repeats are dropped, so children see one callback per change.
        if (isVisibleState == newValue) {
            return;
        }

        isVisibleState = newValue;
        if (newValue) {
            // The state stays true even when q() fails. Further true calls are then dropped until
            // a false arrives.
            if (!q()) {
                return;
            }
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            postDispatchToChildren();
            return;
        }

        dispatchToChildren(false);
    }

    /**
     * 延后到主线程执行子 Fragment 的可见性回调。
     */
    private void postDispatchToChildren() {
        // Posted to the main looper, so it runs after the current message. Hiding is dispatched
        // synchronously.
        getMainHandler().post(this::runVisibleUpdate);
    }

    private void runVisibleUpdate() {
        dispatchToChildren(true);
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private boolean isParentHidden() {
        return G instanceof LazyFragment && !((LazyFragment) G).isVisibleState;
    }

    private void dispatchToChildren(boolean newValue) {
        if (!q()) {
            return;
        }

        List<Fragment> fragments = p().c();
        if (fragments.isEmpty()) {
            return;
        }

        for (Fragment f : fragments) {
            // Each child reapplies its own parent check, which now sees this fragment as visible.
            if (f instanceof LazyFragment && f.q() && !f.K && f.V) {
                ((LazyFragment) f).setVisibleState(newValue);
            }
        }
    }

    @Override
    public void h() {
        super.h();
        // Resets the flags, so a recreated view starts over as a first load.
        isCreated = false;
        isFirstLoad = true;
    }
}
