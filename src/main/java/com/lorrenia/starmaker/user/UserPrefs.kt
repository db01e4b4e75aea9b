/*
 * Maps app settings and per-user state onto SharedPreferences keys through delegated Kotlin
 * properties. Most properties go through the nested PrefValue, which takes its SharedPreferences
 * from getPrefs(), the file that refreshPrefs picks from the current user id kept in
 * AppPreferences. Three use AppPreferences.PrefItem instead. setCurrentUserId stores a new id,
 * drops the cached user and picks the file again, so later PrefValue reads and writes land in that
 * user's file. The signed-in UserModel is kept as JSON text in userJson, parsed once into a cache
 * by the user getter and written by setUser.
 */
package com.lorrenia.starmaker.user

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.utils.GsonUtils
import com.lorrenia.framework.utils.time.DatePattern
import com.lorrenia.framework.utils.time.TimeUtils
import com.lorrenia.starmaker.user.model.UserModel

/**
 * A single process-wide holder whose initializers run top to bottom on first access, ending with
 * the init block that sets prefs.
 */
object UserPrefs {
    /**
     * Each PrefValue pairs a storage key with the default passed to its base class. The key
     * string, not the Kotlin name, is what lands in the file, so renaming a key leaves values
     * already stored under the old key unread.
     */
    private val oauthTokenPref = PrefValue("oauthToken", "")
    private val oauthSecretPref = PrefValue("oauthSecret", "")
    private val userCreateOnPref = PrefValue("userCreateOn", 0L)
    private val showTrendGuidePref = PrefValue("key_show_trend_guide", false)
    private val showOldUserGuidePref = PrefValue("key_show_old_user_guide", false)
    private val showPhotoTabGuidePref = PrefValue("key_show_photo_tab_guide", false)
    private val clickPlayDetailGiftButtonPref = PrefValue("key_click_play_detail_gift_button", false)
    private val showPlayDetailGiftGuidePref = PrefValue("key_show_play_detail_gift_guide", false)
    private val imTokenPref = PrefValue("im_token", "")
    private val giftGuideShowTimePref = PrefValue("key_gift_guide_show_time", 0L)
    private val giftGuideShowCountPref = PrefValue("key_gift_guide_show_count", 0)
    private val playDetailShareTipCountPref = PrefValue("key_play_detail_share_tip_count", 0)
    private val playDetailShareTipTimePref = PrefValue("key_play_detail_share_tip_time", 0L)
    /**
     * These two default to true, so they read true until first written false, unlike the show
     * flags above, which start false.
     */
    private val showShareDialogDotPref = PrefValue("key_show_share_dialog_dot", true)
    private val showPlayDetailShareDotPref = PrefValue("key_show_play_detail_share_dot", true)
    private val accountTypePref = PrefValue("account_type", 0)
    /**
     * Unlike the other stored times, this one defaults to -1, so a read before any write gives -1
     * rather than 0.
     */
    private val registerDeviceTimePref = PrefValue("register_device_time", -1L)
    private val miTokenRegisteredTimePref = PrefValue("mi_push_last_success_time", 0L)
    private val deepLinkLoginUserPref = PrefValue("deep_link_login_user", false)
    private val userLastShowCheckInDialogTimePref = PrefValue("user_last_show_check_in_dialog_time", 0L)
    private val userLastEnterCheckInActTimePref = PrefValue("user_last_enter_check_in_act_time", 0L)
    private val userLastCheckInTimePref = PrefValue("user_last_check_in_time", 0L)
    private val userLastShowVerifyDialogTimePref = PrefValue("user_last_show_verify_dialog_time", 0L)
    private val userVerifyCountPref = PrefValue("user_verify_count", 0)
    private val userShowPurchaseVipDialogPref = PrefValue("user_show_purchase_vip_dialog", false)
    private val userShowLevelUpDialogPref = PrefValue("user_show_level_up_dialog", false)
    private val userLastShowLevelUpTimePref = PrefValue("user_last_show_level_up_time", 0L)
    private val userShowVipPromotionCountPref = PrefValue("user_show_promotion_count", 0)
    private val showLangSelectorPref = PrefValue("user_show_lang_selector", false)
    private val showMyVocalDotsPref = PrefValue("key_show_my_vocal_dots", false)
    /**
     * The default is the text of an empty JSON object rather than an empty string, so a caller
     * parsing it before any write gets no entries.
     */
    private val pushShowTimesPref = PrefValue("push_show_times", "{}")
    /**
     * Read once, when albumPhotoNumPref is built on the next line. Assigning it later does not
     * change the key that item uses.
     */
    private var albumPhotosNumKey = "key_album_photos_num"
    /**
     * Built from AppPreferences.PrefItem rather than PrefValue, so it does not go through
     * PrefValue's getPrefs() override. Where it stores is up to AppPreferences.
     */
    private val albumPhotoNumPref = AppPreferences.PrefItem(albumPhotosNumKey, 0)
    private val abTestConfigPref = PrefValue("ab_test_config", "")
    private val firstLaunchTabPref = PrefValue("user_first_launch_tab", "")
    private val lastSessionStayLevelOneTabPref = PrefValue("user_last_session_stay_level_one_tab", "")
    private val lastSessionStayLevelTwoTabPref = PrefValue("user_last_session_stay_level_two_tab", "")
    private val isSharedPref = PrefValue("user_is_shared", false)
    private val userJsonPref = PrefValue("key_user_info_json", "")
    private val fromVipChargeFirstGoPartyPref = PrefValue("charge_first_go_party", true)
    private val fromVipChargeFirstGoLivePref = PrefValue("charge_first_go_live", true)
    private val lastPushTurnDialogTimePref = PrefValue("last_push_turn_dialog_time", 0L)
    private val pushTurnDialogCountPref = PrefValue("push_turn_dialog_count", 0)
    private val lastPushTurnTipTimePref = PrefValue("last_push_turn_tip_time", 0L)
    private val pushTurnTipCountPref = PrefValue("push_turn_tip_count", 0)
    private val pushTurnTipCloseTimePref = PrefValue("push_turn_close_time", 0L)
    private val countryOfLocPref = PrefValue("country_of_loc", "")
    private val canChangeCountryPref = PrefValue("change_country", true)
    private val countryCodePref = PrefValue("country_code", "")
    private val horseInfoDataPref = PrefValue("horse_info_data", "")
    private val horseUserDataPref = PrefValue("horse_user_data", "")
    private val liveCountPref = PrefValue("liveCount", 0)
    private val gpsGuideCountPref = PrefValue("gps_guide_count", 0)
    private val gpsLastShowTimePref = PrefValue("gps_last_show", 0L)
    private val rewardGuideAfterLoginShowTimePref = PrefValue("rewardGuideAfterLoginShowTime", 0L)
    private val rewardGuideAfterLoginInviteShowTimesPref = PrefValue("rewardGuideAfterLoginInviteShowTimes", 0L)
    private val rewardGuideAfterLoginCurrentPositionPref = PrefValue("rewardGuideAfterLoginCurrentPosition", 0)
    private val rewardGuideAfterLogintTodayShowTimesPref = PrefValue("rewardGuideAfterLogintodayShowTimes", 0)
    private val rewardPlay5sGuideLastShowTimePref = PrefValue("reward_play_5s_guide_last_showtime", 0L)
    private val rewardPlay5sGuideTodayShowCountsPref = PrefValue("reward_play_5s_guide_today_show_counts", 0)
    private val rewardPlayPauseGuideLastShowTimePref = PrefValue("reward_play_pause_guide_last_showtime", 0L)
    private val rewardPlayPauseGuideTodayShowCountsPref = PrefValue("reward_play_pause_guide_today_show_counts", 0)
    private val showProfileRankRedDotPref = PrefValue("key_show_profile_rank_red_dot", true)
    private val profileRankLastNumPref = PrefValue("key_profile_rank_last_num", 0)
    /**
     * Each of these time defaults is System.currentTimeMillis() taken once, when UserPrefs is
     * initialized, not at each read. Example: the object loads at time T and the key was never
     * written; a read an hour later is still handed T as its default.
     */
    private val profileRankNumLastRequestTimePref = PrefValue("profile_rank_num_last_request_time", System.currentTimeMillis())
    private val partyRefreshHotTimePref = PrefValue("party_refresh_hot_time", System.currentTimeMillis())
    private val partyRefreshMultiGuestTimePref = PrefValue("party_refresh_multi_guest_time", System.currentTimeMillis())
    private val partyRefreshCollabTimePref = PrefValue("party_refresh_collab_time", System.currentTimeMillis())
    private val partyRefreshQueueTimePref = PrefValue("party_refresh_queue_time", System.currentTimeMillis())
    private val partyRefreshFriendTimePref = PrefValue("party_refresh_friend_time", System.currentTimeMillis())
    private val categoryStatusPref = PrefValue("key_category_status", false)
    private val trendDefaultTabIdPref = PrefValue("trend_tab_index", 2)
    private val trendLangOpenPref = PrefValue("trend_lang_open", false)
    private val needShowNuxLangPagePref = PrefValue("nux_language_open", false)
    private val isEighteenPlusSwitchVisiblePref = PrefValue("eighteen_plus_content_visible", false)
    private val isNvUserPref = PrefValue("user_is_nv", false)
    private val isShowExhibitTipPref = PrefValue("is_show_exhibit_tip", true)
    private val supportDownloadingPref = PrefValue("support_downloading", false)
    private val isVisidtorHidePref = PrefValue("isVisitorHide", false)
    private val showNotificationSettingItemPref = PrefValue("setting_notification_item", false)
    private val autoPlayTypePref = PrefValue("auto_play_type", 2)
    private val hasShowFollowLoginGuidePref = PrefValue("key_show_follow_login_guide", false)
    private val hasShowVideoCoverGuidePref = PrefValue("key_show_video_cover_guide", false)
    private val contentLanguageEqAppPref = PrefValue("app_language_mode", true)
    private val feedCardTypePref = PrefValue("feed_card_type", 0)
    private val contentConfigJsonPref = PrefValue("key_content_config_json", "")
    private val trendPopularShowAdultNotifyCountPref = PrefValue("trend_popular_show_adult_notify_count", 0)
    private val trendPopularShowAdultNotifyStampPref = PrefValue("trend_popular_show_adult_notify_stamp", 0L)
    private val startMainActivityCountPref = PrefValue("key_start_main_activity_count", 0L)
    private val latestAtUserListPref = PrefValue("key_latest_at_user_list", "")
    private val isShowVocalFeaturePref = PrefValue("show_sing_vocal_entry", false)
    private val defaultProvinceCodePref = PrefValue("default_province_code", "")
    private val provinceCodePref = PrefValue("province_code", "")
    private val lastCheckInTimePref = PrefValue("lastCheckInTime", 0L)
    private val isNeedFoldCheckInCardPref = PrefValue("isNeedFoldCheckInCard", true)
    /**
     * These two, like albumPhotoNumPref, are PrefItem fields, even though their properties sit
     * among the per-user ones below, so refreshPrefs does not pick their file through PrefValue.
     */
    private val isShowCheckInDialogPref = AppPreferences.PrefItem("isShowCheckInDialog", false)
    private val otherAutoRefreshPref = AppPreferences.PrefItem("otherAutoRefresh", false)
    /**
     * The default is the text of an empty JSON array rather than an empty string.
     */
    private val inProvinceListPref = PrefValue("in_province_list", "[]")
    private val singModePref = PrefValue("sing_mode", 0)
    private val isOpenNewCoverNotifyPref = PrefValue("is_open_new_cover_notify", false)
    private val isOpenOnlineNotifyPref = PrefValue("is_open_online_notify", false)
    private val isOpenIntiveNotifyPref = PrefValue("is_open_intive_notify", false)
    private val isOpenPopularNotifyPref = PrefValue("is_open_popular_notify", false)
    private val isOpenNightNotAtPref = PrefValue("is_open_night_not_at", false)
    private val lastRegisterRewardGuideShowTimePref = PrefValue("last_register_reward_guide_show_time", 0L)
    private val purseMissionRegisterPref = PrefValue("purse_mission_register", 0)
    private val purseRegisterTimePref = PrefValue("purse_mission_register_time", 0L)
    private val purseMissionPushPref = PrefValue("purse_mission_push", 0)
    private val purseMissionSingPref = PrefValue("purse_mission_sing", 0)
    private val purseMissionWatchPref = PrefValue("purse_mission_watch", 0)
    private val purseMissionSharePref = PrefValue("purse_mission_share", 0)
    private val purseMissionListen1Pref = PrefValue("purse_mission_listen_1", 0L)
    private val purseMissionListen3Pref = PrefValue("purse_mission_listen_3", 0L)
    private val purseMissionListen10Pref = PrefValue("purse_mission_listen_10", 0L)
    private val purseMissionListen20Pref = PrefValue("purse_mission_listen_20", 0L)
    private val purseMissionLevelUp3Pref = PrefValue("purse_mission_level_up_3", 0)
    private val purseMissionLevelUp10Pref = PrefValue("purse_mission_level_up_10", 0)
    private val purseMissionLevelUp20Pref = PrefValue("purse_mission_level_up_20", 0)
    private val purseMissionKtvPref = PrefValue("purse_mission_ktv", 0)
    private val purseMissionCommentPref = PrefValue("purse_mission_comment", 0)
    private val purseMissionInviteLastRefreshTimePref = PrefValue("purse_mission_invite_last_refresh_time", 0L)
    /**
     * The date in the key is taken on each read and write, so a process that runs past midnight
     * moves on to the new day's key. Earlier days' keys are never removed here.
     */
    private val purseMissionListenDurationPref get() = PrefValue("purse_mission_listen_duration_${TimeUtils.formatDate(System.currentTimeMillis(), DatePattern.YYYYMMDD)}", "")
    private val purseMissionPushTaskClickedPref = PrefValue("purse_mission_push_task_clicked", false)
    private val gatewayTokenPref = PrefValue("gateway_token", "")
    private val showVipTrialPref = PrefValue("show_vip_trial_page", false)
    private val shouldShowFamilyPrivilegePref = PrefValue("is_show_family_privilege", true)
    private val lastListenTimePref = PrefValue("lastListenTime", 0L)
    private val todayAllListenTimePref = PrefValue("todayAllListenTime", 0)
    private val isTodayReportListenTimePref = PrefValue("isTodayReportListenTime", false)

    /**
     * Each property below delegates get and set to the matching field above. The property type
     * must agree with the field's type parameter, which is inferred from its default. Example:
     * giftGuideShowCountPref has default 0, so T is Int and giftGuideCount is declared Int.
     */
    var oauthToken: String by oauthTokenPref
    var oauthSecret: String by oauthSecretPref
    internal var userCreateOn: Long by userCreateOnPref
    internal var hasShowTrendGuide: Boolean by showTrendGuidePref
    internal var hasShowOldUserGuide: Boolean by showOldUserGuidePref
    internal var hasShowPhotoTabGuide: Boolean by showPhotoTabGuidePref
    internal var hasPlayDetailButtonClick: Boolean by clickPlayDetailGiftButtonPref
    internal var hasPlayDetailGiftGuide: Boolean by showPlayDetailGiftGuidePref
    internal var imToken: String by imTokenPref
    internal var giftGuideTime: Long by giftGuideShowTimePref
    internal var giftGuideCount: Int by giftGuideShowCountPref
    internal var playDetailShareBubbleTipCount: Int by playDetailShareTipCountPref
    internal var playDetailShareBubbleTipTime: Long by playDetailShareTipTimePref
    internal var isNeedShowShareDot: Boolean by showShareDialogDotPref
    internal var isNeedShowPlayDetailShareDot: Boolean by showPlayDetailShareDotPref
    internal var accountType: Int by accountTypePref
    var registerDeviceTime: Long by registerDeviceTimePref
    var miTokenRegisteredTime: Long by miTokenRegisteredTimePref
    internal var isDeepLinkLoginUser: Boolean by deepLinkLoginUserPref
    internal var userLastShowCheckInDialogTime: Long by userLastShowCheckInDialogTimePref
    internal var userLastEnterCheckInActTime: Long by userLastEnterCheckInActTimePref
    internal var userLastCheckInTime: Long by userLastCheckInTimePref
    internal var userLastShowVerifyDialogTime: Long by userLastShowVerifyDialogTimePref
    internal var userVerifyCount: Int by userVerifyCountPref
    internal var userShowPurchaseVipDialog: Boolean by userShowPurchaseVipDialogPref
    internal var userShowLevelUpDialog: Boolean by userShowLevelUpDialogPref
    internal var userLastShowLevelUpTime: Long by userLastShowLevelUpTimePref
    internal var userShowVipPromotionCount: Int by userShowVipPromotionCountPref
    internal var isNeedShowLangSelector: Boolean by showLangSelectorPref
    internal var isNeedShowMyVocalDots: Boolean by showMyVocalDotsPref
    internal var pushShowTimes: String by pushShowTimesPref
    private var albumPhotoNum: Int by albumPhotoNumPref
    internal var abTestConfig: String by abTestConfigPref
    internal var firstLaunchTab: String by firstLaunchTabPref
    internal var lastSessionStayLevelOneTab: String by lastSessionStayLevelOneTabPref
    internal var lastSessionStayLevelTwoTab: String by lastSessionStayLevelTwoTabPref
    private var isShared: Boolean by isSharedPref
    /**
     * Raw JSON behind the user getter. Writing it directly does not touch cachedUser, so user
     * keeps returning the value it parsed earlier until setUser or setCurrentUserId runs.
     */
    internal var userJson: String by userJsonPref
    internal var fromVipChargeFirstGoParty: Boolean by fromVipChargeFirstGoPartyPref
    internal var fromVipChargeFirstGoLive: Boolean by fromVipChargeFirstGoLivePref
    private var lastPushTurnDialogTime: Long by lastPushTurnDialogTimePref
    private var pushTurnDialogCount: Int by pushTurnDialogCountPref
    private var lastPushTurnTipTime: Long by lastPushTurnTipTimePref
    private var pushTurnTipCount: Int by pushTurnTipCountPref
    private var pushTurnTipCloseTime: Long by pushTurnTipCloseTimePref
    private var countryOfLoc: String by countryOfLocPref
    internal var canChangeCountry: Boolean by canChangeCountryPref
    var countryCode: String by countryCodePref
    private var horseInfoData: String by horseInfoDataPref
    private var horseUserData: String by horseUserDataPref
    private var liveCount: Int by liveCountPref
    private var gpsGuideCount: Int by gpsGuideCountPref
    private var gpsLastShowTime: Long by gpsLastShowTimePref

    var rewardGuideAfterLoginShowTime: Long by rewardGuideAfterLoginShowTimePref
    var rewardGuideAfterLoginInviteShowTimes: Long by rewardGuideAfterLoginInviteShowTimesPref
    var rewardGuideAfterLoginCurrentPosition: Int by rewardGuideAfterLoginCurrentPositionPref
    var rewardGuideAfterLogintTodayShowTimes: Int by rewardGuideAfterLogintTodayShowTimesPref
    var rewardPlay5sGuideLastShowTime: Long by rewardPlay5sGuideLastShowTimePref
    var rewardPlay5sGuideTodayShowCounts: Int by rewardPlay5sGuideTodayShowCountsPref
    var rewardPlayPauseGuideLastShowTime: Long by rewardPlayPauseGuideLastShowTimePref
    var rewardPlayPauseGuideTodayShowCounts: Int by rewardPlayPauseGuideTodayShowCountsPref
    var showProfileRankRedDot: Boolean by showProfileRankRedDotPref
    var profileRankLastNum: Int by profileRankLastNumPref
    var profileRankNumLastRequestTime: Long by profileRankNumLastRequestTimePref

    internal var partyRefreshHotTime: Long by partyRefreshHotTimePref
    internal var partyRefreshMultiGuestTime: Long by partyRefreshMultiGuestTimePref
    internal var partyRefreshCollabTime: Long by partyRefreshCollabTimePref
    internal var partyRefreshQueueTime: Long by partyRefreshQueueTimePref
    internal var partyRefreshFriendTime: Long by partyRefreshFriendTimePref

    internal var categoryStatus: Boolean by categoryStatusPref
    internal var trendDefaultTabId: Int by trendDefaultTabIdPref
    internal var trendLangOpen: Boolean by trendLangOpenPref
    internal var needShowNuxLangPage: Boolean by needShowNuxLangPagePref
    internal var isEighteenPlusSwitchVisible: Boolean by isEighteenPlusSwitchVisiblePref
    internal var isNvUser: Boolean by isNvUserPref

    internal var isShowExhibitTip: Boolean by isShowExhibitTipPref
    internal var supportDownloading: Boolean by supportDownloadingPref
    internal var isVisidtorHide: Boolean by isVisidtorHidePref
    internal var showNotificationSettingItem: Boolean by showNotificationSettingItemPref
    internal var autoPlayType: Int by autoPlayTypePref
    internal var hasShowFollowLoginGuide: Boolean by hasShowFollowLoginGuidePref
    internal var hasShowVideoCoverGuide: Boolean by hasShowVideoCoverGuidePref

    internal var contentLanguageEqApp: Boolean by contentLanguageEqAppPref
    internal var feedCardType: Int by feedCardTypePref
    internal var contentConfigJson: String by contentConfigJsonPref

    internal var trendPopularShowAdultNotifyCount: Int by trendPopularShowAdultNotifyCountPref
    internal var trendPopularShowAdultNotifyStamp: Long by trendPopularShowAdultNotifyStampPref

    internal var startMainActivityCount: Long by startMainActivityCountPref
    internal var latestAtUserList: String by latestAtUserListPref

    internal var isShowVocalFeature: Boolean by isShowVocalFeaturePref

    internal var defaultProvinceCode: String by defaultProvinceCodePref
    internal var provinceCode: String by provinceCodePref

    internal var lastCheckInTime: Long by lastCheckInTimePref
    internal var isNeedFoldCheckInCard: Boolean by isNeedFoldCheckInCardPref
    /**
     * Public while most neighbours are internal, and backed by a PrefItem rather than a PrefValue.
     */
    var isShowCheckInDialog: Boolean by isShowCheckInDialogPref
    internal var otherAutoRefresh: Boolean by otherAutoRefreshPref

    internal var inProvinceList: String by inProvinceListPref
    internal var singMode: Int by singModePref

    internal var isOpenNewCoverNotify: Boolean by isOpenNewCoverNotifyPref
    internal var isOpenOnlineNotify: Boolean by isOpenOnlineNotifyPref
    internal var isOpenIntiveNotify: Boolean by isOpenIntiveNotifyPref
    internal var isOpenPopularNotify: Boolean by isOpenPopularNotifyPref
    internal var isOpenNightNotAt: Boolean by isOpenNightNotAtPref

    var lastRegisterRewardGuideShowTime: Long by lastRegisterRewardGuideShowTimePref

    internal var purseMissionRegister: Int by purseMissionRegisterPref
    internal var purseRegisterTime: Long by purseRegisterTimePref
    internal var purseMissionPush: Int by purseMissionPushPref
    internal var purseMissionSing: Int by purseMissionSingPref
    internal var purseMissionWatch: Int by purseMissionWatchPref
    internal var purseMissionShare: Int by purseMissionSharePref
    internal var purseMissionListen1: Long by purseMissionListen1Pref
    internal var purseMissionListen3: Long by purseMissionListen3Pref
    internal var purseMissionListen10: Long by purseMissionListen10Pref
    internal var purseMissionListen20: Long by purseMissionListen20Pref
    internal var purseMissionLevelUp3: Int by purseMissionLevelUp3Pref
    internal var purseMissionLevelUp10: Int by purseMissionLevelUp10Pref
    internal var purseMissionLevelUp20: Int by purseMissionLevelUp20Pref
    internal var purseMissionKtv: Int by purseMissionKtvPref
    internal var purseMissionComment: Int by purseMissionCommentPref
    internal var purseMissionInviteLastRefreshTime: Long by purseMissionInviteLastRefreshTimePref
    /**
     * Declared with explicit accessors instead of by, because a by delegate is fetched once when
     * the object initializes, which would freeze the date in the key. Reading
     * purseMissionListenDurationPref on each access builds a fresh PrefValue for the current date.
     * Example: a write just before TimeUtils.formatDate returns a new date goes to the old day's
     * key, and a read just after goes to the new day's key.
     */
    internal var purseMissionListenDuration: String
        get() = purseMissionListenDurationPref.getValue(this, ::purseMissionListenDuration)
        set(value) = purseMissionListenDurationPref.setValue(this, ::purseMissionListenDuration, value)
    internal var purseMissionPushTaskClicked: Boolean by purseMissionPushTaskClickedPref

    internal var gatewayToken: String by gatewayTokenPref

    internal var isShowVipTrial: Boolean by showVipTrialPref

    internal var shouldShowFamilyPrivilege: Boolean by shouldShowFamilyPrivilegePref

    internal var lastListenTime: Long by lastListenTimePref
    internal var todayAllListenTime: Int by todayAllListenTimePref
    internal var isTodayReportListenTime: Boolean by isTodayReportListenTimePref

    private const val recentSharedUsersKey = "key_recent_shared_users"
    private const val listSeparator = ","

    /**
     * If any PrefValue access happened before refreshPrefs ran, this would throw
     * UninitializedPropertyAccessException. The init block below runs refreshPrefs as the object's
     * last initializer, so code outside the object does not see it unset.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * The prefix and default name build the file name in refreshPrefs. They are declared above the
     * init block so that they are assigned before it runs. Moving init higher would let
     * refreshPrefs build the name from fields not yet initialized.
     */
    private var userPrefix = "user_"
    private var defaultUserName = "default_user"
    /**
     * Holds the parsed user. userLoaded says whether cachedUser is meaningful, so a cached null
     * (no user, or a failed parse) can be told apart from not yet parsed.
     */
    private var cachedUser: UserModel? = null
    private var userLoaded = false

    init {
        // Runs once when UserPrefs is first touched and reads the current id from AppPreferences,
        // so the first property access already uses that user's file.
        refreshPrefs()
    }

    /**
     * Read from AppPreferences' own SharedPreferences on each access, not from the per-user file,
     * because this id is what chooses that file. It is null when the key has never been written.
     */
    val currentUserId: String? get() = AppPreferences.mSharedPreferences.getString("key_current_user_id", null)

    @Synchronized
    fun setCurrentUserId(value: String?) {
        // commit() writes synchronously before refreshPrefs reads the id back through
        // currentUserId, so the file choice sees the new id. On Android, passing null to putString
        // removes the key, which then selects the default user's file.
        AppPreferences.mSharedPreferences.edit().putString("key_current_user_id", value).commit()
        // Switches every PrefValue-backed property to the new user's file. The cached user
        // belongs to the old file, so it is dropped and the next read parses the new one.
        cachedUser = null
        userLoaded = false
        // refreshPrefs locks UserPrefs::class.java, a different monitor from the one @Synchronized
        // holds here, so both are held during the switch, in that order.
        refreshPrefs()
    }

    /**
     * Parses userJson at most once per process until setUser() replaces the value. The getter and
     * the two setters hold this object's lock, so a second reader waits for the parse.
     */
    val user: UserModel?
        @Synchronized get() {
            // Once loaded, the cache is returned even if it is null, so an empty or unparseable
            // userJson costs only one parse attempt.
            if (userLoaded) {
                return cachedUser
            } else {
                // Marked loaded before parsing, so a parse that throws is not retried on later
                // reads. Only setUser replaces that state and only setCurrentUserId resets it.
                userLoaded = true
            }
            cachedUser = try {
                val json = userJson
                // An empty string means no user and skips Gson; it is both the default and what
                // setUser stores for null. Otherwise Gson builds a UserModel from the text, and
                // for JSON text that is literally null, Gson returns null.
                if (json.isEmpty()) null else GsonUtils.getGson().fromJson(json, UserModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            return cachedUser
        }

    /**
     * Updates the cache first, then serializes. The cache therefore takes the new value even if
     * toJson throws, and in that case userJson keeps its previous text until the next successful
     * write.
     */
    @Synchronized
    fun setUser(value: UserModel?) {
        try {
            cachedUser = value
            userLoaded = true
            // null is stored as an empty string, which the getter reads back as null without
            // parsing. Example: after setUser(null) sets userJson to "", a restarted process
            // returns null from user.
            userJson = if (value == null) "" else GsonUtils.getGson().toJson(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the SharedPreferences file for the user id currently stored in AppPreferences and
     * makes it what getPrefs() returns. It is called by init and by setCurrentUserId; code that
     * changes the stored id another way must call it itself.
     */
    fun refreshPrefs() {
        // Holds the class-object monitor so that concurrent calls assign prefs one after the
        // other.
        synchronized(UserPrefs::class.java) {
            val currentUserId = this.currentUserId
            // Each user gets an own preferences file; without a stored id the default user's file is used
            val value = if (currentUserId.isNullOrBlank()) defaultUserName else currentUserId
            // Example: id "42" gives "user_42", while a null, empty or whitespace-only id gives
            // "user_default_user".
            val finalPrefName = "$userPrefix$value"
            // MODE_PRIVATE limits the file to this app. getSharedPreferences returns the same
            // instance for the same name within a process, so switching back to an earlier user
            // reuses it.
            prefs = UserHelper.appContext.getSharedPreferences(finalPrefName, Context.MODE_PRIVATE)
        }
    }

    /**
     * Returns whichever file refreshPrefs last selected. PrefValue uses it as its storage, and the
     * init block ensures it is set before any outside caller reaches it.
     */
    fun getPrefs(): SharedPreferences {
        return prefs
    }

    /**
     * Binds PreferenceDelegate to UserPrefs' current file. getPreferences() returns getPrefs() at
     * the moment it is called, not a file fixed at construction, so a PrefValue built before a
     * user switch sees the newly chosen file whenever its base class asks again.
     */
    class PrefValue<T>(key: String, defValue: T) : PreferenceDelegate<T>(key, defValue) {
        override fun getPreferences(): SharedPreferences = UserPrefs.getPrefs()
    }
}
