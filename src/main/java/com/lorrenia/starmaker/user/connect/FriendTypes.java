/*
 * Defines four friend-source entries, each pairing a localized title with a small icon resource
 * id. The titles are looked up with AndroidUtils.getString2 inside the enum constant arguments.
 * Each string is therefore fetched once, when the enum class is first initialized, and stays as
 * fetched for the life of the process. FindFriendTypeModel wraps one of these constants.
 */
package com.lorrenia.starmaker.user.connect;

import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.starmaker.user.AppResources;

public final class FriendTypes {

    public static enum FriendSourceType {
        TYPE_FACEBOOK_FRIENDS(AndroidUtils.getString2(AppResources.StringRes.title_facebook_friends)
            , AppResources.Drawable2.icon_facebook_little),
        TYPE_CONTACTS_FRIENDS(AndroidUtils.getString2(AppResources.StringRes.title_contacts_friends), AppResources.Drawable2.icon_contacts_little),
        TYPE_INVITE_FRIENDS(AndroidUtils.getString2(AppResources.StringRes.title_invite_friends), AppResources.Drawable2.icon_invite_friend_little),
        TYPE_CONNECT_ACCOUNTS(AndroidUtils.getString2(AppResources.StringRes.title_connect_account), AppResources.Drawable2.icon_connect_little);

        private String title;
        private int iconRes;

        FriendSourceType(final String paramTitle, final int paramIconRes) {
            this.title = paramTitle;
            this.iconRes = paramIconRes;
        }
    }
}
