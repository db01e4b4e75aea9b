/*
 * Sends event batches and device registrations to the backend through one shared, lazily built
 * ApiService, and offers a reactive call that posts a tweet's like state. sendTrackEvents first
 * picks the target URL from AppPreferences and then posts with fixed headers. The two blocking
 * methods return the Retrofit Response, or null when the call throws IOException.
 */
package com.lorrenia.starmaker.api

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.lorrenia.framework.App
import com.lorrenia.framework.network.ApiClientFactory
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.ui.playlist.model.CommentRequest
import com.lorrenia.starmaker.user.model.DeviceModel
import com.lorrenia.starmaker.user.model.DeviceRequest
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

/**
 * 网络访问管理器
 */
object ApiManager {

    @JvmStatic
    val api: ApiService by lazy {
        ApiClientFactory.ServiceCreator(App.INSTANCE).create(ApiService::class.java)
    }

    @JvmStatic
    fun sendTrackEvents(requestBody: RequestBody, header: String): Response<ResponseBody>? {
        var url: String
        // Debug mode with a custom host appends "/events/" to that host, debug mode without one
        // uses the test host, and otherwise the production host is used.
        if (AppPreferences.eventTrackDebug) {
            if (!TextUtils.isEmpty(AppPreferences.eventTestTrackUrl)) {
                url = AppPreferences.eventTestTrackUrl + "/events/"
                if (!url.contains("http")) url = "http://$url"
            } else {
                url = "http://track-test.studio.example/events/"
            }
        } else {
            url = "https://track.studio.example/events/"
        }
        val headers = ArrayMap<String, String>()
        headers["Content-Encoding"] = "gzip"
        headers["OpAutoRetry"] = "false"
        val call = api.uploadSigned(headers, url, header, requestBody)
        try {
            // execute blocks the calling thread. A non-2xx reply still comes back as a Response,
            // and only I/O failures become null.
            val response = call.execute()
            return response
        } catch (e: IOException) {
            e.message
            return null
        }

    }

    @JvmStatic
    fun registerDevice(userId: String, request: DeviceRequest): Response<DeviceModel>? {
        val call = api.registerDevice(AppUtils.getLocaleTag(), AppUtils.getDensityBucket(), userId, request)
        try {
            val response = call.execute()
            return response
        } catch (e: IOException) {
            return null
        }

    }

    @JvmStatic
    fun unlikeTweet(id: String, like: Boolean?): Observable<ApiResponse> {
        val request = CommentRequest()
        request.tweetId = id
        // true becomes 1, false becomes 0, and null stays null.
        request.like = like?.let { if (it) 1 else 0 }
        // The like flag is sent unchanged, including null. Threading comes from
        // RxUtils.getRetryTransformer.
        return api.likeSm(request).compose(RxUtils.getRetryTransformer<ApiResponse>())
    }
}
