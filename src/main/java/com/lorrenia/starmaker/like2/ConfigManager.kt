/*
 * Fetches two kinds of server configuration: the app config, returned through a caller-supplied
 * callback, and the content config. Each content config response goes through
 * ConfigUpdateConsumer, which first saves the whole model as JSON via fetchConfig, then copies its
 * fields into the AppPreferences and UserPrefs stores, the push and config caches, and finally
 * posts a ContentConfigUpdateEvent. getCachedConfig reads back the JSON that fetchConfig last
 * stored, so it reflects the most recent content config that was saved successfully.
 */
package com.lorrenia.starmaker.like2

import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.framework.utils.activity.subscribeSilently
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.api.ApiCallback
import com.lorrenia.starmaker.api.ApiManager
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.common.config.ConfigCache
import com.lorrenia.starmaker.config.AppConfigBean
import com.lorrenia.starmaker.config.ContentConfig
import com.lorrenia.starmaker.misc.ContentConfigUpdateEvent
import com.lorrenia.starmaker.push.PushCacheManager
import com.lorrenia.starmaker.user.UserPrefs
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Call

/**
 *  Class: 配置文件相关的管理类
 *
 */
object ConfigManager {
    private val TAG = "ConfigManager"
    private val TIMEOUT_MS = 3000
    /**
     * Its isFirstOpenHasChat flag decides which config endpoint fetchAppConfig calls.
     */
    private val appData = com.lorrenia.starmaker.common.AppPreferences.getInstance()
    @JvmStatic
    val AppData get() = appData

    /**获取app配置*/
    @JvmStatic
    fun fetchAppConfig(callback: ApiCallback<AppConfigBean>): Call<AppConfigBean> {
        // The current time in seconds, as a string, is sent with the request.
        val currentTime = AppUtils.currentTimeSecondsString()

        // Sent to the server as the string "1" when the package com.facebook.katana is installed,
        // otherwise "0".
        val isFacebookInstall = if (DeviceUtils3.isAppInstalled("com.facebook.katana"))
            "1"
        else
            "0"
        // Both branches send the same locale, density, install flag and time; the chat branch
        // calls a different endpoint and adds a trailing 1.
        val call = if (appData.isFirstOpenHasChat) { //有chat数据时，额外提交参数 1
            ApiManager.api.getConfigWithHuanxinUser(AppUtils.getLocaleTag(), AppUtils.getDensityBucket(), isFacebookInstall, currentTime, 1)
        } else {
            ApiManager.api.getConfig(AppUtils.getLocaleTag(), AppUtils.getDensityBucket(), isFacebookInstall, currentTime)
        }
        // The request runs asynchronously and the result reaches the callback; the returned Call
        // lets the caller cancel it.
        call.enqueue(callback)
        return call
    }

    /**获取内容配置*/
    @JvmStatic
    fun fetchContentConfig() {
        (
            ApiManager.api
                .getContentConfig(AppUtils.getLocaleTag(), AppUtils.getDensityBucket())
                .doOnNext(ConfigUpdateConsumer)
                .subscribeOn(Schedulers.io())
        ).subscribeSilently()
    }

    /**
     *  更新一些相关的数据：
     *
     */
    private object ConfigUpdateConsumer : Consumer<ContentConfig> {
        /**
         * Runs in doOnNext for each emitted ContentConfig, before the silent subscriber receives
         * it.
         */
        override fun accept(model: ContentConfig) {
            model.run {
                // The JSON cache is written first, so it is already updated even if a later
                // assignment throws.
                ConfigManager.fetchConfig(this)

                // Null server fields fall back to defaults here; for example, a missing
                // showFeedCardTYpe stores 0.
                UserPrefs.feedCardType = this.showFeedCardTYpe ?: 0
                UserPrefs.categoryStatus = this.categoryStatus ?: false
                AppPreferences.songDetailDefaultTabIndex = this.songDetailDefaultTabIndex ?: 0
                // Only an exact value of 1 turns this on; null, 0 or 2 all store false.
                AppPreferences.collabRecommend = (this.recommendSong ?: 0) == 1
                // Assigned as received, with no default applied.
                AppPreferences.tabStatus = this.tabStatus
                UserPrefs.firstLaunchTab = this.firstLaunchTab
                AppPreferences.enableCosUpload = this.enableCosUpload ?: false
                AppPreferences.firstFewSentencesNum = this.recordingVoiceFirstSentencesNum
                AppPreferences.needContentLanguageSet = this.isShowContentLangSet()
                AppPreferences.recommendAudioBitRate = this.recommendAudioBitRate
                AppPreferences.recommendVideoBitRate = this.recommendVideoBitRate
                AppPreferences.isOpenCorrectAudio = this.isOpenCorrectMusic ?: false
                UserPrefs.supportDownloading = this.isSupportDownloading ?: false
                UserPrefs.isVisidtorHide = this.hideVisitTrace ?: false
                UserPrefs.isOpenNightNotAt = this.isNightNotAt ?: false
                UserPrefs.showNotificationSettingItem = this.isSupportNotificationInSetting ?: false
                // The server value is applied only until hasSettedNotification is true, so a
                // user's own choice is not overwritten; null falls back to true.
                if (!AppPreferences.hasSettedNotification) { //尚未引导时，将状态值与服务器保持一致
                    AppPreferences.isOpenNotificationSetting = this.settingNotificationOpenStatus ?: true
                }
                UserPrefs.singMode = this.singMode
                UserPrefs.isShowVipTrial = this.isShowVipTrial ?: false
                UserPrefs.canChangeCountry = this.canChangeCountry ?: false
                PushCacheManager.setPushList(this.pushShowConfig)
                ConfigCache.saveConfigs(this.invalidTrackDatas)
                UserPrefs.countryCode = this.country ?: ""
                AppPreferences.playBackgroundClose = this.playBackgroundClose ?: false
                // A null useVerifyType stores 2.
                AppPreferences.useVerifyType = this.useVerifyType ?: 2
                // Written only when present, so a null keeps the previously stored coin cost.
                this.familyBuildCostCoins?.run {
                    AppPreferences.familyBuildCostCoins = this   //building a new family cost coins
                }
                // The black and white app lists are stored as Gson JSON strings; a null list
                // leaves the old string in place.
                this.appsBlack?.run {
                    val json = GsonUtils.getGson().toJson(this)
                    AppPreferences.appsBlackList = json
                }
                this.appsWhite?.run {
                    val json = GsonUtils.getGson().toJson(this)
                    AppPreferences.appsWhiteList = json
                }

                this.needMicrophonePop.let { AppPreferences.needShowMicrophoneChooseDialog = it }
                this.isSupportMicrophone.let { AppPreferences.isSupportSTMicrophone = it }
                // Posted after every preference above is written, so subscribers read the updated
                // values.
                RxBus.getInstance().post(ContentConfigUpdateEvent())
            }
        }
    }

    @JvmStatic
    fun getCachedConfig(): ContentConfig? {
        try {
            val gson = GsonUtils.getGson()
            val json = UserPrefs.contentConfigJson
            // Any parse exception is printed, and the method then returns null.
            return gson.fromJson(json, ContentConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     *  存储和更新ContentConfig相关的配置信息
     *
     */
    @JvmStatic
    fun fetchConfig(configBean: ContentConfig) {
        // If serialization fails, the error is printed and the previously stored JSON stays
        // unchanged.
        try {
            val json = GsonUtils.getGson().toJson(configBean)
            UserPrefs.contentConfigJson = json
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
