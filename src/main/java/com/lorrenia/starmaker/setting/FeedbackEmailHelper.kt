package com.lorrenia.starmaker.setting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.starmaker.common.AppUtils

/**
 * Opens the mail app on a message to the flavor's feedback address (its mailto: link), with the
 * given subject and body filled in.
 */
object FeedbackEmailHelper {

    fun sendFeedbackEmail(activity: Activity, subject: String, content: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(AppFlavorConfig.appConfigData.feedback))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, content)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app handles mailto: on this device.
            AppUtils.showGenericToast()
        }
    }
}
