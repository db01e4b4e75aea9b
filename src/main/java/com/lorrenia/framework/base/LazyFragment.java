/*
 * Works out whether the fragment is really visible to the user from its user-visible hint, hidden
 * state and resume/pause. Every change goes through setVisibleState(), which is then passed on to
 * nested LazyFragment children. setVisibleState() refuses to turn visible while a LazyFragment
 * parent is not visible and ignores repeated values. Becoming visible posts the child dispatch to
 * the main looper, while becoming invisible dispatches at once. isCreated holds back hint changes
 * until onActivityCreated(). onDestroyView() resets isCreated and isFirstLoad, so a recreated view
 * goes through the first-show path again.
 */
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
     * Cleared at the first visible dispatch and reset in onDestroyView().
     */
    private boolean isFirstLoad = true;

    /**
     * True from onActivityCreated() until onDestroyView().
     */
    private boolean isCreated = false;
    /**
     * Child fragments read this through isParentHidden() to decide whether they may become
     * visible.
     */
    private boolean isVisibleState = false;
    /**
     * Created on first post and bound to the main looper.
     */
    private Handler mainHandler;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Changes before onActivityCreated() are ignored, and onActivityCreated() applies the initial state.
        if (!isCreated) {
            return;
        }

        // Only real transitions call setVisibleState(). A hint equal to the current state does
        // nothing.
        if (isVisibleToUser && !isVisibleState) {
            setVisibleState(true);
        } else if (!isVisibleToUser && isVisibleState) {
            setVisibleState(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
        // A hidden fragment, or one whose hint is false, stays invisible until a later hint or
        // onHiddenChanged() call.
        if (!isHidden() && getUserVisibleHint()) {
            setVisibleState(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown still passes through the parent check in setVisibleState().
        if (hidden) {
            setVisibleState(false);
        } else {
            setVisibleState(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores visibility only after the first load, so the first show always comes from
        // onActivityCreated() or setUserVisibleHint().
        if (!isFirstLoad && !isHidden() && !isVisibleState && getUserVisibleHint()) {
            setVisibleState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when the hint is false, because the fragment is then not counted as visible.
        if (isVisibleState && getUserVisibleHint()) {
            setVisibleState(false);
        }
    }

    /**
     * 统一处理可见性变化
     */
    private void setVisibleState(boolean newValue) {
        // The parent check applies only to becoming visible. Hiding always goes through.
        if (newValue && isParentHidden()) {
            return;
        }
        if (isVisibleState == newValue) {
            return;
        }

        isVisibleState = newValue;
        if (newValue) {
            // The state stays true even when isAdded() fails. Further true calls are then dropped until
            // a false arrives.
            if (!isAdded()) {
                return;
            }
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            // Children are notified on a later main-looper message, while hiding reaches them
            // immediately below.
            postDispatchToChildren();
            return;
        }

        dispatchToChildren(false);
    }

    /**
     * 延后到主线程执行子 Fragment 的可见性回调。
     */
    private void postDispatchToChildren() {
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
        // Only a LazyFragment parent counts. With no parent or a plain Fragment parent this is
        // false.
        return getParentFragment() instanceof LazyFragment && !((LazyFragment) getParentFragment()).isVisibleState;
    }

    private void dispatchToChildren(boolean newValue) {
        if (!isAdded()) {
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        for (Fragment f : fragments) {
            // The state was already stored at 681, so when a child runs its parent check it reads
            // this fragment's new value. Hidden children and children whose hint is false are
            // skipped.
            if (f instanceof LazyFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                ((LazyFragment) f).setVisibleState(newValue);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Together with isFirstLoad, this makes a rebuilt view wait for onActivityCreated() again.
        isCreated = false;
        isFirstLoad = true;
    }
}
