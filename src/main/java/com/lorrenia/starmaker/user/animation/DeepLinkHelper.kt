/*
 * Gathers device details for the deep-link request and tags URLs with a deeplink origin marker.
 */
package com.lorrenia.starmaker.user.animation

import android.content.Context
import android.os.Build
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.model.StringHolder
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.Observable

object DeepLinkHelper {
    @JvmStatic
    fun fetchDeepLink(context: Context): Observable<StringHolder> {
        // Uses the Wi-Fi address first and falls back to the local address when that is null or
        // blank.
        val ipAddress = DeviceUtils3.getWifiIpAddress(context).let {
            if (it.isNullOrBlank()) DeviceUtils3.getLocalIpAddress() else it
        }

        // Resolution is sent as width*height, for example 1080*1920, and the retry transformer is
        // applied to the resulting Observable.
        return ApiClient.API.fetchDeepLink(resolution = "${DeviceUtils3.getScreenWidth()}*${DeviceUtils3.getScreenHeight()}",
                pixelRatio = AndroidUtils.getDensity(),
                gps = null,
                ip = ipAddress,
                os = "android",
                os_version = Build.VERSION.RELEASE).compose(RxUtils.getRetryTransformer())
    }

    @JvmStatic
    fun appendFromParam(url: String?): String? {
        // A null URL returns null. Otherwise the separator depends on whether a query already
        // exists, so a?b=1 becomes a?b=1&from=deeplink and a becomes a?from=deeplink.
        url ?: return null
        val sb = StringBuilder(url)
        if (url.contains("?")) {
            sb.append("&")
        } else {
            sb.append("?")
        }
        sb.append("from=deeplink")
        return sb.toString()
    }
}
