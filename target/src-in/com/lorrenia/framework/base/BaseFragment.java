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
     * Applies the app locale, then copies "SOURCE" and "PAGE" from q_2. If either key is missing,
     * its field becomes null instead of the "" default.
     */
    @Override
    public final void a(Context context) {
        super.a(context);
        //应用内语言设置
        DeviceUtils3.applyCurrentLocale(context);
        Bundle bundle = this.q_2;
        if (bundle != null) {
            sourceName = bundle.getString("SOURCE");
            pageName = bundle.getString("PAGE");
            if (!TextUtils.isEmpty(sourceName)) {
                TextUtils.isEmpty(pageName);
            }
        }
    }

    @Override
    public final void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public final void f() {
        super.f();
    }

    @Override
    public void u() {
        super.u();
        // Both this and c() call scheduleVisibleUpdate, so dispatchVisible fires from whichever
        // call meets the condition.
        scheduleVisibleUpdate();
    }

    @Override
    public void v() {
        super.v();
    }

    @Override
    public final void g() {
        super.g();
    }

    @Override
    public void h() {
        super.h();
    }

    @Override
    public void w() {
        // Skipped when nothing was ever added. Runs before super.w().
        if (compositeDisposable2 != null && !compositeDisposable2.isDisposed()) {
            compositeDisposable2.a();
        }
        super.w();
    }

    @Override
    public final void e() {
        super.e();
    }

    @Override
    public final void c(boolean isVisibleToUser) {
        super.c(isVisibleToUser);
        scheduleVisibleUpdate();
    }

    @Override
    public void a(boolean hidden) {
        super.a(hidden);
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
        if (V && r()) {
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
        compositeDisposable2.a(d);
    }

    @Override
    public final void a(Intent intent) {
        // When hosted by a BasePageActivity, outgoing intents get the host's page as
        // KEY_SOURCENAME unless one is already set.
        FragmentActivity activity = n();
        if (activity instanceof BasePageActivity) {
            if (StringHelper.isEmpty(intent.getStringExtra("KEY_SOURCENAME"))) {
                intent.putExtra("KEY_SOURCENAME", ((BasePageActivity) activity).getPage());
            }
        }
        super.a(intent);
    }
}
