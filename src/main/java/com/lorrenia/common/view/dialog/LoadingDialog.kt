/*
 * A loading dialog built on the common ring layout, with an optional hint line. Showing and
 * dismissing are skipped while the context is no longer alive, and any exception they throw is
 * caught and not passed on.
 */
package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.activity.isContextAlive

/**
 * 加载View
 */
class LoadingDialog(private var mContext: Context) : Dialog(mContext, R.style.dialog) {

    private var tvLoadingHint: TextView? = null

    private var hint: String? = null

    //判断当前的加载是否需要填铺全屏
    private val fullScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fullScreen is always false here, so the window only gets a translucent status bar on
        // KitKat and later.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }else{
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                window?.let {
                    val winParams = it.attributes
                    winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    it.attributes = winParams
                }
            }
        }
        setContentView(R.layout.common_dialog_ring_loading)
        tvLoadingHint = findViewById(R.id.tv_loading_hint)
    }

    override fun show() {
        if (!isContextAlive(mContext)){
            return
        }
        try {
            // The hint is applied after super.show because the first show runs onCreate, which is
            // where tvLoadingHint is found; before that it is null.
            super.show()
            // A null or empty hint hides the hint line.
            if (!TextUtils.isEmpty(hint)) {
                tvLoadingHint?.visibility = View.VISIBLE
                tvLoadingHint?.text = hint
            } else {
                tvLoadingHint?.visibility = View.GONE
            }
        }catch (e: Exception){
            "loading view show failed: $e"
        }

    }

    override fun dismiss() {
        // Dismiss is skipped as well once the context is gone, matching show.
        if (!isContextAlive(mContext)){
            return
        }
        try {
            super.dismiss()
        }catch (e: Exception){
            "loading view dismiss failed: $e"
        }

    }
}
