/*
 * Holds login prompt strings read from string resources when the class first loads, plus the read
 * permissions requested from Facebook login and three numeric login type codes. reloadLoginTips
 * re-reads the same six resources, so the strings reflect a change of app language only after it
 * is called.
 */
package com.lorrenia.starmaker.user;

import com.lorrenia.framework.utils.AndroidUtils;

public final class LoginTips {

    public static String defaultLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tips_default);

    public static String likeLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_like);

    public static String commentLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_comment);

    public static String repostLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_repost);

    public static String postLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_post);

    public static String postCoverLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip_post_cover_745);

    // facebook login read permission
    public static final String[] facebookPermissions = {"public_profile", "email", "user_friends", "user_birthday", "user_hometown", "user_gender"};

    public static int loginTypeNormal = 1;
    public static int loginTypeSecond = 2;
    public static int loginTypeThird = 3;

    /**
     * Assigns the same resources the field initializers use, in the same order; call it after
     * anything that changes which strings the resources resolve to.
     */
    public static void reloadLoginTips() {
        defaultLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tips_default);

        likeLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_like);

        commentLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_comment);

        repostLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_repost);

        postLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip3_post);

        postCoverLoginTip = AndroidUtils.getString2(AppResources.StringRes.user_login_tip_post_cover_745);
    }

}
