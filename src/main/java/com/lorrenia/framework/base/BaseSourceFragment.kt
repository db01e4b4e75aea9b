/*
 * A dialog-capable base fragment. On attach, it applies the current locale through DeviceUtils3
 * and reads the SOURCE and PAGE strings from its arguments. On destroy, it disposes
 * compositeDisposable if that is present and not yet disposed.
 */
package com.lorrenia.framework.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import com.lorrenia.framework.utils.DeviceUtils3
import io.reactivex.disposables.CompositeDisposable

/**
 * Most lifecycle overrides are final and only forward to the superclass. Only onViewCreated,
 * onStart, onDestroyView and onHiddenChanged can be overridden.
 */
open class BaseSourceFragment : AppCompatDialogFragment() {
    private val className = javaClass.simpleName
    private var source: String? = ""
    private var page: String? = ""
    private var compositeDisposable: CompositeDisposable? = null
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // The locale is applied to the attaching context before the arguments are read.
        DeviceUtils3.applyCurrentLocale(context)
        // If arguments is null, source and page keep their empty-string defaults.
        arguments?.apply {
            // Bundle.getString returns null for a missing key, so source and page can become null
            // rather than empty.
            source = getString("SOURCE")
            page = getString("PAGE")
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(page)) {
            }
        }
    }

    final override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
    }

    final override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    override fun onStart() {
        super.onStart()
    }

    final override fun onResume() {
        super.onResume()
    }

    final override fun onPause() {
        super.onPause()
    }

    final override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    final override fun onDestroy() {
        // Disposal runs before super.onDestroy so subscriptions stop before destruction finishes.
        // The isDisposed check skips a repeat dispose.
        compositeDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        super.onDestroy()
    }

    final override fun onDetach() {
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
