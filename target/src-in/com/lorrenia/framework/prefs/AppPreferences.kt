package com.lorrenia.framework.prefs

import android.content.SharedPreferences
import com.lorrenia.framework.App
import java.util.Locale

object AppPreferences {
    /**
     * Mode 0 is Context.MODE_PRIVATE. The file is opened lazily on the first read or write of any
     * entry, so App.INSTANCE must be set before then. Creating the delegates when the object
     * initializes does not touch it.
     */
    val mSharedPreferences: SharedPreferences by lazy { App.INSTANCE.getSharedPreferences("common", 0) }

    private val appPrefs = SharedPrefsHelper()
    /**
     * This is read only once, when the lastLocationUploadTime delegate is built. Reassigning it
     * later does not move that entry to another key. It must stay declared above that entry,
     * because object properties initialize in declaration order.
     */
    private var uploadTimeKey = "location_upload_time"

    // Preference entry stored in the shared "common" preferences file.
    class PrefItem<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {
        /**
         * Every entry shares the one lazily opened "common" file, so all of them see each other's
         * writes.
         */
        override fun getPreferences(): SharedPreferences {
            return AppPreferences.mSharedPreferences;
        }
    }

    /**
     * This returns the single helper created when the object initializes. It is a separate store
     * from the PrefItem entries below.
     */
    fun getHelper(): SharedPrefsHelper = appPrefs

    /**
     * The key string is the name stored on disk. Renaming a key leaves existing installs reading
     * the default until the value is written again. Where no type is declared, it is inferred from
     * the default: 0L gives Long, 0 gives Int.
     */
    var startAppCount: Long by PrefItem("key_start_app_count", 0L)

    var appVersionCode: Int by PrefItem("app_version_code", 0)

    var deviceId: String by PrefItem("device_id", "")

    var gcmToken: String by PrefItem("gcm_token", "")


    var sendToken: Boolean by PrefItem("send_token", false)

    var isPhoneFirstMccDevice: Boolean by PrefItem("phone_first_mcc_device", false)

    var miPushToken: String by PrefItem("mi_push_token", "")

    var miSendToken: Boolean by PrefItem("mi_send_token", false)

    var notificationReceiveTime by PrefItem("notification_receive_time", 0L)

    var installReferrer by PrefItem("install_referrer", "")

    /**
     * Keys are case-sensitive, so this upper-case key is distinct from any lower-case
     * "debug_country_code".
     */
    var debugCountryCode: String by PrefItem("DEBUG_COUNTRY_CODE", "")

    var debugVersionName: String by PrefItem("debug_version_name", "")

    var latestUserId: String by PrefItem("latest_user_id", "")

    var latestUserAvatar: String by PrefItem("latest_user_avatar", "")

    var latestUsername: String by PrefItem("latest_username", "")

    var latestAccountType: Int by PrefItem("latest_account_type", 0)

    var latestAccessToken: String by PrefItem("latest_access_token", "")

    var createFamilyConfirmStr: String by PrefItem("create_family_confirm_str", "")

    var notifyCheckLastShowTime: Long by PrefItem("isNotifyCheckShown", 0L)

    var latestOauthTokenSecret: String by PrefItem("latest_oauth_token_secret", "")

    /**
     * The default is the text "[]", not "", unlike most string entries here.
     */
    var pushConfig: String by PrefItem("push_config", "[]")

    /**
     * This is declared nullable, unlike the other String entries, yet its default is still "".
     */
    var logRemoteConfig: String? by PrefItem<String?>("log_remote_config", "")

    /**
     * The key comes from uploadTimeKey as it stood when the object was initialized.
     */
    var lastLocationUploadTime by PrefItem(uploadTimeKey, 0L)

    var testUrl by PrefItem("TEST_URL", "")

    var testDomain by PrefItem("TEST_DOMAIN", "")

    var testTTTAppId by PrefItem("TEST_TTT_APP_ID", "")

    var eventTrackDebug: Boolean by PrefItem("EVENT_TRACK_DEBUG", false)

    var skipDailyCheckIn: Boolean by PrefItem("skipDailyCheckIn", false)

    var accountKitPhoneSupport: Boolean by PrefItem("account_kit_phone_support", true)
    var accountKitPhoneMessage: String by PrefItem("account_kit_phone_message", "")
    var eventTestTrackUrl: String by PrefItem("TEST_EVENT_URL", "")
    var buglyDebug: Boolean by PrefItem("BUGLY_DEBUG", false)

    var debugTrendFeedOpen by PrefItem("debugTrendFeedOpen", false)
    var debugTrendFeedImage by PrefItem("debugTrendFeedImage", -1)
    var debugPageToastOpen by PrefItem("debugPageToastOpen", false)

    var googlePurchaseDorp by PrefItem("GOOGLE_PURCHASE_DROP", false)

    var webJsEnable by PrefItem("WEB_JS_ENABLE", false)

    var multiRoomKickEnable by PrefItem("MULTI_ROOM_KICK_ENABLE", false)

    var resampleSysEnable by PrefItem("RESAMPLE_SYS_ENABLE", false)

    var useServerSampleRateEnable by PrefItem("USE_SERVER_SAMPLE_ENABLE", true) // 是否使用服务器设定的采样率


    var leakCanary by PrefItem("LEAK_CANARY", false)

    var preloadTest by PrefItem("PRE_LOAD", false)

    var developmentEnable by PrefItem("DEVELOPMENT_ENABLE", false)

    var quicDebugEnable by PrefItem("QUIC_DEBUG_ENABLE", false)

    /**
     * An empty stored selection falls back to the current default locale, which is read on every
     * call. For example, with no selection and an en_US default, this returns "en". A locale with
     * no language yields "".
     */
    fun getLanguageCode(): String {
        return if (selectLanguageCode.isEmpty()) {
            val locale = Locale.getDefault()
            locale.language
        } else {
            selectLanguageCode
        }
    }

    /**
     * The fallback mirrors getLanguageCode. With no selection and an en_US default, this returns
     * "US". A language-only locale such as "en" yields "".
     */
    fun getCountryCode(): String {
        return if (selectCountryCode.isEmpty()) {
            val locale = Locale.getDefault()
            locale.country
        } else {
            selectCountryCode
        }
    }

    var contentLanguageCode: String by PrefItem("content_language_code", "")

    var isSupportMultiple: Boolean by PrefItem("is_support_multiple", false)

    /**
     * getLanguageCode treats "" as "no selection", so writing "" here restores the locale
     * fallback.
     */
    var selectLanguageCode: String by PrefItem("language_code", "")

    var vipSubscribeSyncState: Boolean by PrefItem("vip_subscribe_sync", true)

    /**
     * The stored key is spelled "county_code". Changing that spelling would leave earlier saved
     * selections unread. Writing "" restores the locale fallback in getCountryCode.
     */
    var selectCountryCode: String by PrefItem("county_code", "")
    var isFirstUseDeeplinkBoot: Boolean by PrefItem("key_is_first_use_deeplink_boot", true)

    var ktvOptTest by PrefItem("ktv_opt_test", false)

    var liveStreamTypeDebug by PrefItem("live_stream_type_debug", false)
    var vocalPCMSaveDebug by PrefItem("vocal_pcm_save", false)
    var firstSelectCountryCode: Boolean by PrefItem("is_first_show_select_language", true)
    var firstShowLakhInvite: Boolean by PrefItem("is_first_show_lakh_invite_v2", true)

    var pushShowContentLanguage: Boolean by PrefItem("is_push_show_content_language", false)

    var ktvBadgeLastShowed: Long by PrefItem("ktv_badge_last_showed", 0L)
    var ktvBadgeShowedTimes: Int by PrefItem("ktv_badge_showed_times", 0)

    var noAvatarDotShowCounts: Int by PrefItem("no_avatar_show_counts", 0)
    var noAvatarDotShowTime: Long by PrefItem("no_avatar_show_time", 0L)
    var needShowNoAvatarDialog: Boolean by PrefItem("need_show_no_avatar_dialog", false)
    var isNeedShowPartySingButtonGuide: Boolean by PrefItem("key_show_party_sing_button_guide", true)

    var isNeedShowPartySingQueueGuide: Boolean by PrefItem("key_show_party_sing_queue_guide", true)

    var isNeedShowVocalChallengeHomeGuide: Boolean by PrefItem("key_show_vocal_challenge_home_guide", true)

    var isNeedShowVocalChallengeShareGuide: Boolean by PrefItem("key_show_vocal_challenge_share_guide", true)
    var isNeedShowSliderChangeRoomGuide: Boolean by PrefItem("key_show_slider_change_room_guide", true)
    var isNeedShowSliderChangeLiveRoomGuide: Boolean by PrefItem("key_show_slider_change_live_room_guide", true)

    var partyShareTipTime: Long by PrefItem("key_party_share_tip_time", 0L)

    var partyShareTipCount: Int by PrefItem("key_party_share_tip_count", 0)

    var partyGiftTipTime: Long by PrefItem("key_party_gift_tip_time", 0L)

    var partyGiftTipCount: Int by PrefItem("key_party_gift_tip_count", 0)

    var isNeedShowPartyHistoryGuide: Boolean by PrefItem("key_show_party_history_guide", true)

    var lockerSwitch: Boolean by PrefItem("key_locker_switch", false)

    var lockerSwitchByUser: Boolean by PrefItem("key_locker_switch_by_user", false)

    var showRecommendLockerTime: Long by PrefItem("key_show_recommend_locker_time", 0L)

    var showRecommendLockerCount: Int by PrefItem("key_show_recommend_locker_count", 0)

    var lockerStartGuideShowed: Boolean by PrefItem("key_locker_start_guide_showed", false)

    var lockerPlayGuideShowed: Boolean by PrefItem("key_locker_play_guide_showed", false)

    var lastRequestLibraryDataTime: Long by PrefItem("key_last_request_library_data_time", 0L)

    var lastShowLockScreenTime: Long by PrefItem("key_last_show_lock_screen_time", 0L)

    var showVideoCollabGuide: Boolean by PrefItem("key_show_video_collab_guide", true)
    var checkUpgradeForceable: Boolean by PrefItem("key_check_upgrade_forceable", false)

    var languageHasTip: Boolean by PrefItem("language_has_tip", false)

    var canShareToChat: Boolean by PrefItem("key_share_through_chat", false)

    var canUseChat: Boolean by PrefItem("key_can_use_chat", true)

    var tabStatus: Int by PrefItem("key_tab_status", 0x0A)
    var trendPlayerSound: Boolean by PrefItem("key_trend_player_sound", false)

    var hasShowEighteenPlusContent: Boolean by PrefItem("has_show_eighteen_plus_content", false)

    var songDetailDefaultTabIndex: Int by PrefItem("key_song_detail_default_tab_index", 0)

    var collabRecommend by PrefItem("key_collab_recommend", false)

    /**
     * The key text "key_first_few_senteces_num" must stay exactly as written to keep reading saved
     * values.
     */
    var firstFewSentencesNum: Int by PrefItem("key_first_few_senteces_num", 5)

    var trendDefaultTabIndex by PrefItem("trend_tab_index", "")

    var enableCosUpload by PrefItem("key_enable_cos_upload", false)

    var liveKtvCommentConfigProfile by PrefItem("key_live_ktv_comment_config_profile", "")

    var postEntryListJson by PrefItem("key_post_entry_list", "")

    var trendSwipeGuideShowed by PrefItem("trend_swipe_guide", false)

    var hasShowChangTips by PrefItem("tvp_change_tip", false)

    var isShowChangTips by PrefItem("tvp_show_tip", false)

    var hasShowGuideForIndia by PrefItem("guide_for_india", false)

    var adContentType by PrefItem("ad_content_type", "")

    var preferContentLanguage by PrefItem("prefer_content_language", "")

    var adShowGuide by PrefItem("ad_show_guide", true)

    var isFromFaceBook by PrefItem("is_from_facebook", false)

    var adShowSingGuide by PrefItem("ad_show_sing_guide", true)

    var adFirstStartMainTab by PrefItem("ad_first_start_main_tab", "")

    var adFirstStartMomentTabId by PrefItem("ad_moment_first_start_moment_tab", -1)

    var adContentId by PrefItem("ad_content_id", "")

    var adSongId by PrefItem("ad_song_id", "")

    var adNearbyRecommendUserId by PrefItem("ad_nearby_uid", "")

    var hasLoadPopular: Boolean by PrefItem("hasLoadPopular", false)

    var lastShowLoginGuideTime by PrefItem("show_login_guide_time", 0L)

    /**
     * This is inferred as Long from 0L, while the other show counters here are Int. Code reading
     * it gets a Long.
     */
    var loginGuideShowCount by PrefItem("login_guide_count", 0L)

    var loginPopupWindowShowTime by PrefItem("login_popup_window_show_time", 0L)

    var loginPopupWindowShowCount by PrefItem("login_popup_window_show_count", 0)

    var isOpenNotificationSetting by PrefItem("setting_content_notification", true)

    var hasSettedNotification by PrefItem("guide_for_notification_set", false)

    var hasCheckNotificationSettingItem by PrefItem("setting_notification_item_check", false)

    var settingLanguageShowName by PrefItem("setting_lang_name", "")

    var settingContentLanguageShowName by PrefItem("setting_content_lang_name", "")

    var hasShowNuxLangPage by PrefItem("show_nux_lang_page", false)

    var locationLastShowTime by PrefItem("location_show_time", 0L)

    var locationShowLimitCount by PrefItem("location_show_limit", 0)

    var showedContentRecommendGuide by PrefItem("contentRecommendGuide", false)

    /**
     * The property name and its stored key "close_search_recommend_result" differ in wording. The
     * key is what persists.
     */
    var showSearchRecommendResult by PrefItem("close_search_recommend_result", false)

    var showSearchAdultLastTime by PrefItem("search_adult_show_time", 0L)

    var showSearchAdultCount by PrefItem("search_adult_show_count", 0)

    var trendPopularWaitAdultGuideStamp by PrefItem("trend_popular_wait_adult_guide_stamp", 0L)

    var contentActivityDisplayFullContent by PrefItem("contentActivityDisplayFullContent", true)

    var enablePreloadContentInFeed: Boolean by PrefItem("enablePreloadContentInFeed", true)

    var showVocalMatchControlGuideOwnerHomeByMatch: Boolean by PrefItem("vocalMatchControlGuideOwnerHomeFormMatch", false)

    var showVocalMatchControlGuideByOwnerHomeByFriend: Boolean by PrefItem("vocalMatchControlGuideOwnerHomeFormFirend", false)

    var showVocalMatchControlGuideByTenant: Boolean by PrefItem("vocalMatchControlGuideTenant", false)

    /**
     * This is stored under "appOpenTime", not a key matching the property name. Renaming the key
     * would drop saved values.
     */
    var singGuideShowTime: Long by PrefItem("appOpenTime", 0L)

    var hadShownSingGuide: Boolean by PrefItem("had_shown_sing_guide", false)
    var hadShownUserGuide: Boolean by PrefItem("hadShownUserGuide", false)

    var hadShownSingTabGuide1: Boolean by PrefItem("had_shown_sing_tab_guide1", false)

    var hadShownSingTabGuide2: Boolean by PrefItem("had_shown_sing_tab_guide2", false)

    var hadShownSingTabGuide3: Boolean by PrefItem("had_shown_sing_tab_guide3", false)

    var hasShowDailyTaskGuide by PrefItem("had_shown_daily_task_guide", false)

    var lastShowDailyTaskTipTime by PrefItem("last_task_tip_time", 0L)

    var promotionDialogLastPullTime by PrefItem("promotionDialogLastPullTime", 0L)

    var appPromotionOpenTime by PrefItem("appPromotionOpenTime", 0L)

    var openPromotionDialogCache by PrefItem("openPromotionDialogCache", "[]")

    var openPromotionDialogLastShowTime by PrefItem("openPromotionDialogLastShowTime", 0L)

    /**
     * This count is Long, from 0L, unlike the Int counters elsewhere in this object.
     */
    var openPromotionDialogTodayShowTimes by PrefItem("openPromotionDialogTodayShowTimes", 0L)

    var openPromotionDialogListCache by PrefItem("openPromotionDialogListCache", "[]")

    var tailLightWeight by PrefItem("tail_light_weight", "")

    var lastAwardTipTime by PrefItem("last_award_app_count", 0L)

    /**
     * The default is true, so this reads true until something writes false.
     */
    var isNeedNearyLocationtionGuide by PrefItem("has_read_guide_state", true)

    var liveScrollDialogLastShowTime by PrefItem("live_scroll_dialog_last_show_time", 0L)

    var showLoginPage by PrefItem("show_login_page", false)

    var showSkipLogin by PrefItem("show_skip_login", true)

    var hasShowLoginPage by PrefItem("has_show_login_page", false)

    var giftTabConfigCache by PrefItem("giftTabConfigCache", "")

    var needContentLanguageSet by PrefItem("need_content_language", true)

    var needShowChatEvidence by PrefItem("need_show_chat_evidence", true)

    var playCommentShowState by PrefItem("play_detail_comment_state", true)

    var vipTrialLastShowTime by PrefItem("vip_trial_show_time", 0L)

    var popularShowLogDuration by PrefItem("popular_show_log_duration", 1000L)

    var listenCoverDuration by PrefItem("listen_cover_duration", 900)

    var topicShowLogDuration by PrefItem("topic_show_log_duration", 1000L)

    var enablePreviewGiftAnim by PrefItem("enablePreviewGiftAnim", false)

    var recommendAudioBitRate by PrefItem("recommend_audio_bit_rate", 0)

    var recommendVideoBitRate by PrefItem("recommend_video_bit_rate", 0)

    var isOpenCorrectAudio by PrefItem("is_open_correct_audio", false)

    var playBackgroundClose by PrefItem("play_background_close", false)

    var billBoardCountry by PrefItem("bill_board_country", "")

    var recordType by PrefItem("record_type", "audio")

    var firebaseDynamicLink by PrefItem("qm_firebase_dynamic_link", "")

    var firstFirebaseDynamicLink by PrefItem("qm_is_first_firebase_dynamic_link", true)

    var enableFirebaseDynamicLink by PrefItem("qm_enable_firebase_dynamic_link", true)

    var connectShowTime by PrefItem("connect_show_time", 0L)

    var connectShowCounts by PrefItem("connect_show_counts", 0)

    /**
     * The default 2 applies until a value is stored. The meaning of the numbers is not defined in
     * this object.
     */
    var useVerifyType: Int by PrefItem("use_verify_type", 2)

    var familyBuildCostCoins: Int by PrefItem("family_build_cost_coins",5000)

    var lastContentClick: Long by PrefItem("last_content_click", 0L)

    var shareApkFilePath: String by PrefItem("share_apk_file_path","")

    var shareApkVersion: String by PrefItem("share_apk_version","")

    var shareApkFileName: String by PrefItem("share_apk_file_name","")

    var purseMissionPushReceivedSuccess by PrefItem("purse_mission_push_received_success", false)

    var appsBlackList: String by PrefItem("app_black_list","[]")

    var appsWhiteList: String by PrefItem("app_white_list","[]")

    var isNeedShowPartyQuickSoloGuide: Boolean by PrefItem("key_show_party_quick_solo_guide", true)

    var isPayTestBox: Boolean by PrefItem("is_pay_test_box", false)

    var needShowMicrophoneChooseDialog: Boolean by PrefItem("need_show_microphone_choose_dialog", false) // 默认不展示

    var isSupportSTMicrophone: Boolean by PrefItem("is_support_st_microphone", false)

    var hasShowMicrophoneChooseDialog: Boolean by PrefItem("has_show_microphone_choose_dialog", false) // 默认未展示
}
