package com.lorrenia.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Helpers for permissions the user has denied for good.
 */
object PermissionUtils {

    /**
     * Opens this app's page in the system settings, where a permission denied with "don't ask
     * again" can still be granted. Returns false when no settings screen handles the request.
     */
    @JvmStatic
    fun openSetting(activity: Activity): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
