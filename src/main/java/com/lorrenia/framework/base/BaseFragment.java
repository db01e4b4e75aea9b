package com.lorrenia.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.StringHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有Fragment的基类. 用来进行生命周期管理
 *
 */
public class BaseFragment extends LazyFragment {

    /**
     * The Class name 2.
     */
    public final String className2 = getClass().getSimpleName();

    /**
     * 是否已经加载了数据
     */
    protected boolean isDataLoaded = false;

    /**
     * 是否是首次进入页面
     */
    protected boolean pendingFirstLoad = true;

    /**
     * The Source name.
     */
    public String sourceName = "";

    /**
     * The Page name.
     */
    public String pageName = "";

    /**
     * Applies the app locale, then copies "SOURCE" and "PAGE" from the arguments. If either key is missing,
     * its field becomes null instead of the "" default.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        //应用内语言设置
        DeviceUtils3.applyCurrentLocale(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceName = bundle.getString("SOURCE");
            pageName = bundle.getString("PAGE");
            if (!TextUtils.isEmpty(sourceName)) {
                TextUtils.isEmpty(pageName);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this and setUserVisibleHint() call scheduleVisibleUpdate, so dispatchVisible fires from whichever
        // call meets the condition.
        scheduleVisibleUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Skipped when nothing was ever added. Runs before super.onDestroy().
        if (compositeDisposable2 != null && !compositeDisposable2.isDisposed()) {
            compositeDisposable2.dispose();
        }
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        scheduleVisibleUpdate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Dispatch visible.
     *
     * @param visible the visible
     */
    public void dispatchVisible(boolean visible) {
    }

    /**
     * Every qualifying call dispatches. Only the first gets true, and later ones get false.
     */
    private void scheduleVisibleUpdate() {
        if (getUserVisibleHint() && isResumed()) {
            dispatchVisible(pendingFirstLoad);
            pendingFirstLoad = false;
        }
    }

    private CompositeDisposable compositeDisposable2;

    /**
     * Adds the disposable.
     *
     * @param d the disposable to add
     */
    public final void addDisposable(Disposable d) {
        // Created lazily on the first add.
        if (compositeDisposable2 == null) {
            compositeDisposable2 = new CompositeDisposable();
        }
        compositeDisposable2.add(d);
    }

    @Override
    public final void startActivity(Intent intent) {
        // When hosted by a BasePageActivity, outgoing intents get the host's page as
        // KEY_SOURCENAME unless one is already set.
        FragmentActivity activity = getActivity();
        if (activity instanceof BasePageActivity) {
            if (StringHelper.isEmpty(intent.getStringExtra("KEY_SOURCENAME"))) {
                intent.putExtra("KEY_SOURCENAME", ((BasePageActivity) activity).getPage());
            }
        }
        super.startActivity(intent);
    }
}
