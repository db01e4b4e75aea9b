/*
 * Shows short or long toasts from a string or a string resource, always built through CustomToast
 * on the application context. When DeviceUtils3 says so, the toast is shown directly. Otherwise it
 * is first passed to ToastHelper.hook, and any exception thrown by show is swallowed so it never
 * reaches the caller.
 */
package com.lorrenia.framework.utils

import android.widget.Toast
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.toast.CustomToast
import com.lorrenia.framework.utils.toast.ToastHelper

/**
 * 替换系统自带的 Toast
 */
object ToastUtils {

    @JvmStatic
    fun showShortToast(msg: String?) {
        // A null message shows nothing; the other three methods have no null check.
        msg ?: return
        if (DeviceUtils3.useCustomToast()) {
            CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_SHORT).show()
        } else {
            val toast = CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_SHORT)
            // Hooking happens before show so that whatever the helper sets up is in place for this
            // display.
            ToastHelper.hook(toast)
            try {
                toast.show()
            } catch (ignored: Exception) {
            }
        }
    }

    @JvmStatic
    fun showLongToast(msg: String) {
        if (DeviceUtils3.useCustomToast()) {
            CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_LONG).show()
        } else {
            val toast = CustomToast.makeToast(App.INSTANCE, msg, Toast.LENGTH_LONG)
            ToastHelper.hook(toast)
            try {
                toast.show()
            } catch (ignored: Exception) {
            }
        }
    }

    @JvmStatic
    fun showShortToast(msgId: Int) {
        if (DeviceUtils3.useCustomToast()) {
            CustomToast.makeToastFromResource(App.INSTANCE, msgId, Toast.LENGTH_SHORT).show()
        } else {
            val toast = CustomToast.makeToastFromResource(App.INSTANCE, msgId, Toast.LENGTH_SHORT)
            ToastHelper.hook(toast)
            try {
                toast.show()
            } catch (ignored: Exception) {
            }
        }
    }

    @JvmStatic
    fun showLongToast(msgId: Int) {
        if (DeviceUtils3.useCustomToast()) {
            CustomToast.makeToastFromResource(App.INSTANCE, msgId, Toast.LENGTH_LONG).show()
        } else {
            val toast = CustomToast.makeToastFromResource(App.INSTANCE, msgId, Toast.LENGTH_LONG)
            ToastHelper.hook(toast)
            try {
                toast.show()
            } catch (ignored: Exception) {
            }
        }
    }
}
