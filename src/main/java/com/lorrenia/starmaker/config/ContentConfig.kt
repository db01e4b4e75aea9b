/*
 * Holds the content and feature settings that the server sends as JSON, with Gson mapping each key
 * through @SerializedName, and lets the object travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor read and write a fixed subset of fields in the same
 * order. Nullable Booleans and useVerifyType go through writeValue and readValue, so their nulls
 * survive. Nullable Ints written with writeInt come back as 0 instead. Fields outside that subset
 * come back with their declared initial values.
 */
package com.lorrenia.starmaker.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.activity.readBoolean
import com.lorrenia.framework.utils.activity.writeBoolean
import com.lorrenia.starmaker.push.queue.PushLimit

/**
 * Gson can use the no-argument primary constructor, so a key missing from the JSON keeps the
 * initializer shown, while an explicit JSON null overwrites it.
 */
class ContentConfig() : Parcelable {
    @SerializedName("card_type")
    var showFeedCardTYpe: Int? = 0
    @SerializedName("recommend_song")
    @JvmField var recommendSong: Int? = 0
    @SerializedName("soft_whites")
    var appsWhite: List<String>? = null
    @SerializedName("soft_blacks")
    var appsBlack: List<String>? = null
    @SerializedName("family_build_cost_coins")
    @JvmField var familyBuildCostCoins: Int? = null
    @SerializedName("index_tab")
    @JvmField var indexTab: Int? = 2
    @SerializedName("recommend_bit_rate")
    @JvmField var recommendAudioBitRate: Int = 0
    @SerializedName("recommend_video_bit_rate")
    @JvmField var recommendVideoBitRate: Int = 0
    @SerializedName("home_page_tab")
    @JvmField var trendTabIndex: String? = ""
    @SerializedName("default_tab")
    @JvmField var songDetailDefaultTabIndex: Int? = 0
    @SerializedName("support_resident_notification")
    var isSupportNotificationInSetting: Boolean? = false
    @SerializedName("open_resident_notification")
    var settingNotificationOpenStatus: Boolean? = true
    @SerializedName("no_disturb_nightly")
    var isNightNotAt: Boolean? = false
    @SerializedName("hide_visit_trace")
    var hideVisitTrace: Boolean? = false
    @SerializedName("show_vocal_entry")
    @JvmField var isShowVocalFeature: Boolean? = false
    @SerializedName("correct_music")
    @JvmField var isOpenCorrectMusic: Boolean? = false
    @SerializedName("first_launch_tab")
    var firstLaunchTab: String = "sing"
    @SerializedName("record_voice_first_sentences_num")
    @JvmField var recordingVoiceFirstSentencesNum: Int = 5
    @SerializedName("show_channel")
    var isShowTabChannel: Boolean? = false
    @SerializedName("support_downloading")
    var isSupportDownloading: Boolean? = false
    @SerializedName("set_language")
    var isNeedContentLanguageSet: Boolean? = false
    @SerializedName("show_vip_trial")
    var isShowVipTrial: Boolean? = false
    @SerializedName("change_country")
    //是否修正国家
    @JvmField var canChangeCountry: Boolean? = false
    @SerializedName("push_show_config")
    //推送显示配置
    @JvmField var pushShowConfig: List<PushLimit> = mutableListOf()
    @SerializedName("invalid_track_data")
    //无效的hive日志
    var invalidTrackDatas: List<HiveLogConfigBean>? = null
    @SerializedName("play_background_close")
    @JvmField var playBackgroundClose: Boolean? = false
    @SerializedName("mission_anti_type")
    var useVerifyType: Int? = 2
    @SerializedName("category_status")
    @JvmField var categoryStatus: Boolean? = null
    @SerializedName("show_feed_photo")
    @JvmField var feedImageOpen: Boolean? = null
    @SerializedName("show_feed_collab")
    @JvmField var feedCollabOpen: Boolean? = null
    @SerializedName("enable_cos_upload")
    @JvmField var enableCosUpload: Boolean? = null
    @SerializedName("tab_status")
    var tabStatus: Int = 0
    @SerializedName("feedback_url")
    @JvmField var feedBackH5Url: String? = null
    @SerializedName("ab_test_ids")
    var abTestIds: List<String>? = null
    @SerializedName("country")
    @JvmField var country: String? = null
    @SerializedName("is_popup_micro")
    @JvmField var needMicrophonePop: Boolean = false
    @SerializedName("is_support_micro")
    @JvmField var isSupportMicrophone: Boolean = false
    @SerializedName("sing_mode")
    @JvmField var singMode: Int = 0

    /**
     * Every read must match writeToParcel in position and type, because a Parcel carries no field
     * names. Inserting or swapping one line shifts every value after it.
     */
    constructor(parcel: Parcel) : this() {
        // readValue returns the type tag that writeValue stored, including null, so a missing
        // server flag stays distinguishable from false.
        categoryStatus = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        feedImageOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        feedCollabOpen = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // readInt never yields null. A null written by writeToParcel has already become 0.
        songDetailDefaultTabIndex = parcel.readInt()
        indexTab = parcel.readInt()
        recommendSong = parcel.readInt()
        enableCosUpload = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isNeedContentLanguageSet = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isShowTabChannel = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        tabStatus = parcel.readInt()
        feedBackH5Url = parcel.readString()
        isShowVocalFeature = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        recordingVoiceFirstSentencesNum = parcel.readInt()
        // writeStringList marks a null list, and createStringArrayList turns that mark back into
        // null rather than an empty list.
        abTestIds = parcel.createStringArrayList()
        // A null string falls back to "sing", the same value the field starts with.
        firstLaunchTab = parcel.readString() ?: "sing"
        isShowVipTrial = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        canChangeCountry = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        country = parcel.readString()
        recommendAudioBitRate = parcel.readInt()
        recommendVideoBitRate = parcel.readInt()
        isOpenCorrectMusic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        hideVisitTrace = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isNightNotAt = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // The items are added to the list created by the field initializer, not to a new list.
        parcel.readTypedList(pushShowConfig,PushLimit.CREATOR)
        playBackgroundClose = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        invalidTrackDatas = parcel.createTypedArrayList(HiveLogConfigBean.CREATOR)
        // Unlike the Int fields above, this value keeps null because it is written with
        // writeValue.
        useVerifyType = parcel.readValue(Int::class.java.classLoader) as? Int
        // These two reads use the framework's readBoolean, so they must stay paired with the
        // writeBoolean calls at the end of writeToParcel.
        needMicrophonePop = parcel.readBoolean()
        isSupportMicrophone = parcel.readBoolean()
    }

    /**
     * Both null and false give false.
     */
    fun isShowContentLangSet(): Boolean {
        return isNeedContentLanguageSet == true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * showFeedCardTYpe, appsWhite, appsBlack, familyBuildCostCoins, trendTabIndex,
     * isSupportNotificationInSetting, settingNotificationOpenStatus and singMode are not written.
     * A copy made from the parcel therefore holds their initial values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryStatus)
        parcel.writeValue(feedImageOpen)
        parcel.writeValue(feedCollabOpen)
        // The Elvis fallback turns a null into 0, so songDetailDefaultTabIndex = null is read back
        // as 0.
        parcel.writeInt(songDetailDefaultTabIndex ?: 0)
        parcel.writeInt(indexTab ?: 0)
        parcel.writeInt(recommendSong ?: 0)
        parcel.writeValue(enableCosUpload)
        parcel.writeValue(isNeedContentLanguageSet)
        parcel.writeValue(isShowTabChannel)
        parcel.writeInt(tabStatus)
        parcel.writeString(feedBackH5Url)
        parcel.writeValue(isShowVocalFeature)
        parcel.writeInt(recordingVoiceFirstSentencesNum)
        parcel.writeStringList(abTestIds)
        parcel.writeString(firstLaunchTab)
        parcel.writeValue(isShowVipTrial)
        parcel.writeValue(canChangeCountry)
        parcel.writeString(country)
        parcel.writeInt(recommendAudioBitRate)
        parcel.writeInt(recommendVideoBitRate)
        parcel.writeValue(isOpenCorrectMusic)
        parcel.writeValue(hideVisitTrace)
        parcel.writeValue(isNightNotAt)
        parcel.writeTypedList(pushShowConfig)
        parcel.writeValue(playBackgroundClose)
        parcel.writeTypedList(invalidTrackDatas)
        parcel.writeValue(useVerifyType)
        parcel.writeBoolean(needMicrophonePop)
        parcel.writeBoolean(isSupportMicrophone)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentConfig> {
            override fun createFromParcel(parcel: Parcel): ContentConfig {
                return ContentConfig(parcel)
            }

            override fun newArray(size: Int): Array<ContentConfig?> {
                return arrayOfNulls(size)
            }
        }
    }


}
