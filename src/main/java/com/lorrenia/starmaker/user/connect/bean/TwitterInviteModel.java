/*
 * Invitee found through Twitter, whose name reads from external_name and whose avatar reads from
 * portrait.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class TwitterInviteModel extends InviteUserModel {

    @SerializedName("external_name")
    public String twitterName;

    @SerializedName("portrait")
    public String twitterAvatar;
}
