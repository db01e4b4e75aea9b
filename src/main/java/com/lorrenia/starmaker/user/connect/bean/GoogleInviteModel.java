/*
 * Invitee found through Google, with a name and email; avatarColorPosition is unannotated and
 * starts at -1.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class GoogleInviteModel extends InviteUserModel {

    @SerializedName("external_name")
    public String externalName;

    @SerializedName("email")
    public String emailAddress;

    public int avatarColorPosition = -1;
}
