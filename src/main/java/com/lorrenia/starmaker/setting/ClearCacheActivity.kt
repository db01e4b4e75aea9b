/*
 * Shows the player cache size passed in through the intent and lets the user clear it. A tap on
 * the cache row opens a confirmation dialog. Its positive button starts clearCache, which releases
 * the player and measures the cache directory again. When nothing is left, clearCache resets the
 * label and posts CacheClearedEvent on RxBus.
 */
package com.lorrenia.starmaker.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.horadrim.android.ftl.R
import com.lorrenia.common.view.DialogHelper
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.display.CacheUtils
import com.lorrenia.starmaker.display.FormatUtils
import com.lorrenia.starmaker.player.PlayerHolder
import io.reactivex.Observable
import java.util.concurrent.Callable

class ClearCacheActivity : BasePageActivity() {

    private val txtTitle: TextView by bindView(R.id.rq)
    private val ivBack: ImageView by bindView(R.id.b5)
    private val mTvPlayCacheNum: TextView by bindView(R.id.ti)
    private val lytPlayCache: View by bindView(R.id.nw)

    private var loadingDialog: DialogHelper? = null

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a7)
        loadingDialog = DialogHelper(this)

        // A missing extra or a null intent both fall back to 0, so the label then shows the
        // formatted size of zero.
        val playCacheInMb = intent?.getLongExtra(EXTRA_PLAY_CACHE, 0) ?: 0
        txtTitle.text = getString(R.string.c4)
        mTvPlayCacheNum.text = FormatUtils.formatFileSize(playCacheInMb.toDouble())
        ivBack.setOnClickListener {
            finish()
        }
        lytPlayCache.setOnClickListener {
            showClearConfirmDialog()
        }
    }

    /**
     * The negative button needs no handler code because pressing any AlertDialog button already
     * closes the dialog. Only the positive button runs clearCache, after dismissing the dialog
     * itself.
     */
    private fun showClearConfirmDialog() {
        val message = getString(R.string.e_)
        AlertDialog.Builder(this).setCancelable(true)
            .setMessage(message)
            .setNegativeButton(AndroidUtils.getString2(R.string.d)) { _, _ -> }
            .setPositiveButton(AndroidUtils.getString2(R.string.cu)) { dialog, _ ->
                dialog.dismiss()
                clearCache()
            }
            .show()
    }

    private fun clearCache() {
        loadingDialog?.showCancelable()
        addDisposable(
            // clears the player cache in the background and reports what is left
            Observable.fromCallable(Callable {
                // The player is released before the directory is measured, so the returned size
                // reflects what remains after release.
                PlayerHolder.instance.release()
                CacheUtils.getDirectorySize(PlayerHolder.instance.cacheFile)
            })
                .compose(RxUtils.getRetryTransformer())
                .subscribe { size ->
                    loadingDialog?.dismissDialog()
                    // The loading dialog is dismissed for every emitted size, but only a size of 0
                    // or less counts as cleared. For example, a result of 2048 leaves the old
                    // label in place, shows no toast and posts no event.
                    if (size <= 0) {
                        ToastUtils.showShortToast(getString(R.string.e))
                        mTvPlayCacheNum.text = FormatUtils.formatFileSize(0.0)
                        RxBus.getInstance().post(CacheClearedEvent())
                    }
                }
        )
    }

    companion object {

        /**
         * This is the intent extra key for the cache size that onCreate reads as a Long.
         */
        private const val EXTRA_PLAY_CACHE = "play_cache"
    }
}
