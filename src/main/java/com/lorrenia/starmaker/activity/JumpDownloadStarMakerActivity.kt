package com.lorrenia.starmaker.activity

import android.content.DialogInterface
import android.os.Bundle
import com.horadrim.android.ftl.R
import com.lorrenia.common.share.StarMakerShareCheck
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.UrlBuilder
import com.lorrenia.starmaker.display.DialogHelper
import com.lorrenia.starmaker.display.IntentNavigator

/**
 * 描述：显示下载弹窗的页面
 */
class JumpDownloadStarMakerActivity : BasePageActivity() {


    /**
     * Read lazily from the launching intent; null when the intent or the extra is absent.
     */
    private val urlProvider = lazy {
        this.intent?.getStringExtra(KEY_URL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (StarMakerShareCheck.isShareEnabled()) {
            ToastUtils.showShortToast(getString(R.string.hd))
            IntentNavigator.openDeepLink(App.INSTANCE, urlProvider.value)
            finish()
            return
        }

        val alertDialog = DialogHelper.buildAlertDialog(this,
                getString(R.string.hc),
                getString(R.string.f1),
                OpenStoreClickListener,
                getString(R.string.d),
                DismissClickListener
        )
        // The dialog is shown only if the helper built one and the activity can still host it, and
        // finishing is tied to the dialog's dismissal.
        if (alertDialog != null && ActivityUtils.isActivityAvailable(this)) {
            alertDialog.setOnDismissListener(DismissFinisher(this))
            alertDialog.show()
        }

    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations makes the activity close without a visible transition.
        overridePendingTransition(0, 0)
    }

    class DismissFinisher(private val activity: JumpDownloadStarMakerActivity) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            activity.finish()
        }
    }

    object OpenStoreClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // This object holds no activity reference, so it routes through App.INSTANCE.
            UrlRouter.openUrl(App.INSTANCE, "sm://" + with(UrlBuilder) { "market/details/?".appendQueryParams(mapOf("id" to "com.example.karaokeapp")) })
            dialog.dismiss()
        }
    }

    object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    companion object {
        private const val KEY_URL = "key_url"

    }
}
