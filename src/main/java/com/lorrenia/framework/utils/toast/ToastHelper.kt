package com.lorrenia.framework.utils.toast

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast

/**
 * On API 25 a toast shown after its window token is gone throws BadTokenException from the
 * toast's internal handler. hook() wraps that handler so the exception is swallowed.
 */
object ToastHelper {

    @JvmStatic
    fun hook(toast: Toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return
        }
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN")
            tnField.isAccessible = true
            val tn = tnField.get(toast) ?: return
            val handlerField = tn.javaClass.getDeclaredField("mHandler")
            handlerField.isAccessible = true
            val handler = handlerField.get(tn) as? Handler ?: return
            handlerField.set(tn, SafeHandler(handler))
        } catch (ignored: Exception) {
        }
    }

    private class SafeHandler(private val wrapped: Handler) : Handler(wrapped.looper) {
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (ignored: WindowManager.BadTokenException) {
            }
        }

        override fun handleMessage(msg: Message) {
            wrapped.handleMessage(msg)
        }
    }
}
