/*
 * Maps the server's app-config JSON, through Gson, onto public fields plus nested config classes
 * for upgrade, verification, recharge, KTV, prefix, splash ad and launch image settings. JSON keys
 * come from SerializedName where given and from the Java field name otherwise, as with upgrade,
 * pos, module and action. A few getters turn raw values into safe answers, such as a never-null
 * message or a flag that also needs a URL.
 */
package com.lorrenia.starmaker.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public final class AppConfigBean extends BaseResponseBean {
    /**
     * Also stored as JSON by AppPreferences.saveUpgradeInfo, so renamed fields would no longer
     * match JSON already saved on the device.
     */
    public static class UpgradeInfo {
        public String title;
        public String content;
        public String version;
        public String link;
        public boolean force;
    }

    @SerializedName("show_skip_login")
    public boolean showSkipLogin;

    @SerializedName("tab_status")
    public int tabStatus;


    @SerializedName("launchImg")
    public LaunchImageConfig launchImg;

    @SerializedName("login_full_screen")
    public boolean showLoginPage;
    @SerializedName("account_kit_phone_support")
    public boolean accountKitPhoneSupport;
    @SerializedName("account_kit_phone_message")
    public String accountKitPhoneMessage;


    /**
     * Never returns null; a missing message becomes an empty string.
     */
    public final String getAccountKitPhoneMessage() {
        return (accountKitPhoneMessage != null) ? accountKitPhoneMessage : "";
    }

    @SerializedName("popular_show_log_duration")
    public long popularShowLogDuration;


    @SerializedName("verification_apply")
    public VerifyConfig verifyConfigBean;

    public static final class VerifyConfig {
        /**
         * Builds a config in code with the given values, without going through JSON.
         */
        public static VerifyConfig build(boolean verifySingerFlag, String applyVerifyUrl) {
            VerifyConfig config = new VerifyConfig();
            config.verifySingerFlag = verifySingerFlag;
            config.applyVerifyUrl = applyVerifyUrl;
            return config;
        }

        @SerializedName("verifySingerFlag")
        public boolean verifySingerFlag = false;

        @SerializedName("applyVerifyUrl")
        public String applyVerifyUrl;

        /**
         * True only when the flag is set and applyVerifyUrl is non-empty, so a flag without a URL
         * counts as off.
         */
        public final boolean isVerifySingerFlag() {
            return (verifySingerFlag == true) && (!TextUtils.isEmpty(applyVerifyUrl));
        }
    }

    @SerializedName("share_through_chat")
    public boolean shareToChat;
    @SerializedName("set_language")
    public boolean setContentLanguage;

    @SerializedName("recharge_channel")
    public RechargeChannelConfig rechargeChannel;

    /**
     * rechargeType is compared against the two constants below. It stays 0, the Google type, when
     * the key is absent, because Gson keeps field initializers for classes it builds through a
     * no-argument constructor.
     */
    public static final class RechargeChannelConfig {
        public static final int RECHARGE_TYPE_GOOGLE = 0;
        public static final int RECHARGE_TYPE_H5 = 1;
        @SerializedName("recharge_type")
        public int rechargeType = 0;
        @SerializedName("url")
        public String url;
    }

    @SerializedName("im_token")
    public String imToken;

    @SerializedName("ktv")
    public KtvConfig ktvConfigBean;

    public static final class KtvConfig {

        public static KtvConfig build(boolean party, boolean roomMode, boolean bgmLimit) {
            KtvConfig config = new KtvConfig();
            config.party = party;
            config.roomMode = roomMode;
            config.bgmLimit = bgmLimit;
            return config;
        }

        @SerializedName("party")
        public boolean party = false;

        @SerializedName("room_mode")
        public boolean roomMode = false;

        @SerializedName("bgm_limit")
        public boolean bgmLimit = false;
    }

    @SerializedName("default_effect")
    public String defaultEffect;

    @SerializedName("audio_effect_list")
    public List<String> audioEffectList;

    @SerializedName("prefix_list")
    public PrefixListConfig prefixListConfigBean;

    public static final class PrefixListConfig {
        public static PrefixListConfig build(String profile) {
            PrefixListConfig config = new PrefixListConfig();
            config.profile = profile;
            return config;
        }

        @SerializedName("profile")
        public String profile;
    }

    /**
     * Stays -1 when the response has no logLevel key, for the same Gson reason.
     */
    @SerializedName("logLevel")
    public int logLevel = -1;

    @SerializedName("enableChat")
    public boolean enableChat;

    @SerializedName("splash_ad")
    public SplashAdConfig splashAd;

    public static final class SplashAdConfig {
        @SerializedName("interval")
        public int interval;

        /**
         * Has no SerializedName, so its JSON key is pos.
         */
        public int[] pos;
    }
    @SerializedName("enableMultipartUpload")
    public boolean enableMultipartUpload;

    public UpgradeInfo upgrade;

    public static final class LaunchImageConfig {
        @SerializedName("mediaType")
        public int mediaType;
        @SerializedName("mediaUrl")
        public String mediaUrl;
        @SerializedName("showTime")
        public int showTime;
        public String module;
        public String action;

        /**
         * True when mediaUrl is neither null nor empty.
         */
        public final boolean hasMedia() {
            return !TextUtils.isEmpty(mediaUrl);
        }
    }
}
