/*
 * Applies server-sent app configuration to local storage and decides whether to show an update
 * dialog from it. applyConfig writes settings into three stores: the shared app data instance,
 * AppPreferences fields and SharedPrefsHelper. Upgrade info goes to the app data instance.
 * checkForUpdate later reads the saved upgrade info and remind record back from that same
 * instance, so it has nothing to show until applyConfig has saved an upgrade. Each shown dialog
 * records its version in the remind record and saves it, so the next check can skip that version.
 */
package com.lorrenia.starmaker.config2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.horadrim.android.ftl.R
import com.lorrenia.framework.App
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.prefs.SharedPrefsHelper
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.network.ImageUrlResizer
import com.lorrenia.starmaker.common.AppPreferences as AppDataStore
import com.lorrenia.starmaker.config.AppConfigBean
import com.lorrenia.starmaker.user.event.SessionManager
import java.util.Arrays

/**
 * 应用配置的辅助类
 */
object AppConfigManager {

    /**
     * 关闭弹窗时的监听器
     */
    private object DismissListener : DialogInterface.OnDismissListener {
        /**
         * Attached only to the optional dialog, so it runs however that dialog closes, including
         * after either button; it logs the close and resets the session login check.
         */
        override fun onDismiss(di: DialogInterface?) {
            Analytics.trackEvent("update_popup", "close", null, null)
            SessionManager.resetLoginCheck()
        }

    }

    /**
     * 弹窗关闭按钮的监听器
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            di?.dismiss()
        }

    }

    /**
     * Shared store that both methods use; the upgrade info and its remind record are kept here.
     */
    private val appData = AppDataStore.getInstance()

    /**
     * 检查是否有版本更新
     */
    @JvmStatic
    fun checkForUpdate(context: Context, fromDeeplink: Boolean): Boolean {
        // No saved upgrade info means applyConfig never received one, so there is nothing to show.
        val upgradeInfo = appData.upgradeInfo ?: return false
        val repeatCounter = appData.upgradeRemindInfo
        // The remind record decides, from the force flag and version, whether this version is due
        // to be shown; if not, the method falls through to false.
        if (repeatCounter.shouldRefresh(upgradeInfo.force, upgradeInfo.version)) {
            if (upgradeInfo.force) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(upgradeInfo.title)
                builder.setMessage(upgradeInfo.content)
                builder.setPositiveButton(context.getString(R.string.s), null)
                // Back presses and outside taps cannot close the forced dialog.
                builder.setCancelable(false)
                val dialog = builder.create()
                dialog.show()
                // Setting the button's own click listener after show() replaces AlertDialog's
                // automatic dismissal, so a tap opens the link while the forced dialog stays up;
                // the button only exists once the dialog is shown.
                val button: Button? = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                if (button != null) {
                    button.setOnClickListener {
                        // A non-empty link from the config wins; otherwise a fixed store listing
                        // URL is opened. Exceptions from startActivity, such as no app handling
                        // the view intent, are caught and ignored.
                        if (!TextUtils.isEmpty(upgradeInfo.link)) {
                            var info = "====load link==" + upgradeInfo.link
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.link)))
                            } catch (e: Exception) {
                            }
                            return@setOnClickListener
                        }
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.horadrim.android.ftl")))
                        } catch (e: Exception) {
                        }
                    }
                }
                Analytics.trackShow("update_popup", "popup", null, null)
                SessionManager.suppressAllNow()
                // Recording and saving the version after showing lets shouldRefresh see it on the
                // next call.
                repeatCounter.recordValue(upgradeInfo.version)
                appData.saveUpgradeRemindInfo(repeatCounter)
                // Only the forced path returns true; the optional path below returns false even
                // after showing its dialog.
                return true
            } else {
                // The optional dialog appears only when a login is required and the call came from
                // a deeplink; otherwise it returns false without recording the version.
                if (!SessionManager.isLoginRequired() || !fromDeeplink) {
                    return false
                }
                val builder = AlertDialog.Builder(context)
                builder.setTitle(upgradeInfo.title)
                builder.setMessage(upgradeInfo.content)
                builder.setNegativeButton(context.getString(R.string.h), DismissClickListener)
                // The positive button dismisses the dialog by default after this runs, which also
                // fires DismissListener.
                builder.setPositiveButton(context.getString(R.string.s)) { _, _ ->
                    try {
                        if (!TextUtils.isEmpty(upgradeInfo.link)) {
                            val linkInfo = "====load link==" + upgradeInfo.link
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.link)))
                        } else {
                            context.startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.starmakerinteractive.starmaker")))
                        }
                    } catch (e: Exception) {
                    }
                }
                builder.setOnDismissListener(DismissListener)
                builder.show()
                Analytics.trackShow("update_popup", "popup", null, null)
                SessionManager.suppressAllNow()
                repeatCounter.recordValue(upgradeInfo.version)
                appData.saveUpgradeRemindInfo(repeatCounter)
            }
        }
        return false
    }

    /**
     * 应用配置信息
     */
    @JvmStatic
    fun applyConfig(config: AppConfigBean?) {
        // A null config leaves every stored value untouched.
        if (config == null) {
            return
        }
        // An exception inside this block skips its remaining steps, but the writes after the catch
        // still run.
        try {
            AppPreferences.canShareToChat = config.shareToChat
            AppPreferences.canUseChat = config.enableChat
            if (config.upgrade != null) {
                appData.saveUpgradeInfo(config.upgrade)
            }
            if (config.launchImg != null) {
                // Only type 1 with a non-blank URL is preloaded into the disk cache at low
                // priority, resized with 720. The raw URL and the other fields are saved whatever
                // the type.
                if (!config.launchImg.mediaUrl.isNullOrBlank()
                        && config.launchImg.mediaType == 1) {
                    //如果是图片预先下载图片
                    GlideSdk.withContext(App.INSTANCE)
                            .load(ImageUrlResizer.resizeUrl(config.launchImg.mediaUrl,
                                    720))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.LOW)
                            .preload()
                }
                appData.saveString("ad_mediaurl", config.launchImg.mediaUrl)
                appData.saveInt("ad_mediatype", config.launchImg.mediaType)
                appData.saveString("ad_module", config.launchImg.module)
                appData.saveString("ad_action", config.launchImg.action)
                appData.saveInt("ad_showtime", config.launchImg.showTime)
            }
            if (config.splashAd != null) {
                appData.saveInt("ad_interval", config.splashAd.interval)
                // The pos array is stored as its Arrays.toString text, so entries 1 and 3 become
                // the string [1, 3].
                appData.saveString("ad_showpos", Arrays.toString(config.splashAd.pos))
            }

            if (config.verifyConfigBean != null) {
                appData.saveBoolean("verify_verifySingerFlag", config.verifyConfigBean.verifySingerFlag)
                appData.saveString("verify_applyVerifyUrl", config.verifyConfigBean.applyVerifyUrl)
            }
            if (config.prefixListConfigBean != null) {
                AppPreferences.liveKtvCommentConfigProfile = config.prefixListConfigBean.profile
            }
            if (config.ktvConfigBean != null) {
                // KTV flags go to SharedPrefsHelper rather than the app data instance, so readers
                // must use that store.
                SharedPrefsHelper.saveBoolean("ktv_party", config.ktvConfigBean.party)
                SharedPrefsHelper.saveBoolean("ktv_room_mode", config.ktvConfigBean.roomMode)
                SharedPrefsHelper.saveBoolean("ktv_bgm_limit", config.ktvConfigBean.bgmLimit)
            }
        } catch (e: Exception) {
        }
        appData.saveBoolean("enable_multipart_upload", config.enableMultipartUpload)
        if (config.rechargeChannel != null) {
            appData.setRechargeChannel(config.rechargeChannel)
        }
        AppPreferences.popularShowLogDuration = config.popularShowLogDuration
    }

}
