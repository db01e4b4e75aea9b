package com.lorrenia.framework.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/*
 * Pager adapter that attaches and detaches page fragments through a single pending transaction.
 * Primary item callbacks only start once the page at firstPrimaryLoadPos becomes primary.
 * */
public abstract class FragmentStatePagerAdapterBase extends PagerAdapter {

    /**
     * transactionManager is the FragmentManager. The field below holds the pending
     * FragmentTransaction and is null when none is open.
     */
    private final FragmentManager transactionManager;
    private FragmentTransaction fragmentManager = null;
    private Fragment currentPrimaryItem = null;
    // 是否已进入过主页面回调
    private boolean primaryItemLoaded;
    /**
     * Until the page at this position becomes primary, no page gets the true calls in
     * setPrimaryItem().
     */
    private int firstPrimaryLoadPos;

    public FragmentStatePagerAdapterBase(FragmentManager fm) {
        this.transactionManager = fm;
        this.firstPrimaryLoadPos = 1;// 从 0 开始计数，主页面回调从此位置开始

    }

    public abstract Fragment getItem(int position);

    @Override
    public final void startUpdate(ViewGroup container) {
        // The container id is part of every fragment tag, so the pager needs an id.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Created lazily and shared by every add, attach and detach until finishUpdate() commits it
        // and clears it.
        if (fragmentManager == null) {
            fragmentManager = transactionManager.beginTransaction();
        }

        final long itemId = position;
        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = transactionManager.findFragmentByTag(name);
        if (fragment != null) {
            new StringBuilder("Attaching item #").append(itemId).append(": f=").append(fragment);
            fragmentManager.attach(fragment);
        } else {
            fragment = getItem(position);
            new StringBuilder("Adding item #").append(itemId).append(": f=").append(fragment);
            fragmentManager.add(
                    container.getId(), fragment,
                    makeFragmentTag(container.getId(), itemId));
        }
        // New pages start hidden from menu and user unless they are already the primary item.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);

        }
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (fragmentManager == null) {
            fragmentManager = transactionManager.beginTransaction();
        }
        StringBuilder builder = new StringBuilder("Detaching item #").append((long) position).append(": f=")
                .append(object).append(" v=");
        builder.append(((Fragment) object).getView());
        fragmentManager.detach((Fragment) object);
    }

    /**
     * Adapter 主要回调，可从此区别出 ViewPager 哪一页是可见的
     */
    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Repeated calls with the same page do nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                new StringBuilder("setPrimaryItem false item #").append(position).append(": f=")
                        .append(currentPrimaryItem);
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }

            // Once the first load has happened, every later primary page gets the true calls.
            if (primaryItemLoaded) {
                // 注意：这是进入此回调的初始化状态，每次切换卡回来都会走到这段
                if (fragment != null) {
                    new StringBuilder("setPrimaryItem normal true item #").append(position).append(": f=")
                            .append(fragment);
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
            } else if (position == firstPrimaryLoadPos && fragment != null) {
                // 特别处理，到 firstPrimaryLoadPos 页面才算正式进入主回调
                new StringBuilder("setPrimaryItem mFirstPrimaryLoadPos true item #").append(position).append(": f=")
                        .append(fragment);
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                primaryItemLoaded = true;
            }

            // Recorded even when null, so the next switch does not call the old page.
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (fragmentManager != null) {
            fragmentManager.commitNowAllowingStateLoss();
            fragmentManager = null;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A page view matches its fragment by its view.
        return ((Fragment) object).getView() == view;
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
