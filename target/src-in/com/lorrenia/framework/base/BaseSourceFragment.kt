package com.lorrenia.framework.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.h
import com.lorrenia.framework.utils.DeviceUtils3
import io.reactivex.b.a_2

/**
 * Most lifecycle overrides are final and only forward to the superclass. Only a(View, Bundle),
 * f(), h() and a(Boolean) can be overridden.
 */
open class BaseSourceFragment : h() {
    private val className = javaClass.simpleName
    private var source: String? = ""
    private var page: String? = ""
    private var compositeDisposable: a_2? = null
    final override fun a(context: Context) {
        super.a(context)
        // The current locale is applied to the context before the arguments are read.
        DeviceUtils3.applyCurrentLocale(context)
        // If l() returns null, source and page keep their empty-string defaults.
        l()?.apply {
            source = getString("SOURCE")
            page = getString("PAGE")
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(page)) {
            }
        }
    }

    final override fun b(bundle: Bundle?) {
        super.b(bundle)
    }

    override fun a(view: View, bundle: Bundle?) {
        super.a(view, bundle)
    }

    final override fun d(bundle: Bundle?) {
        super.d(bundle)
    }

    override fun f() {
        super.f()
    }

    final override fun u() {
        super.u()
    }

    final override fun v() {
        super.v()
    }

    final override fun g() {
        super.g()
    }

    override fun h() {
        super.h()
    }

    final override fun w() {
        compositeDisposable?.run {
            if (!b()) {
                a()
            }
        }
        super.w()
    }

    final override fun e() {
        super.e()
    }

    override fun a(isVisibleToUser: Boolean) {
        super.a(isVisibleToUser)
    }
}
