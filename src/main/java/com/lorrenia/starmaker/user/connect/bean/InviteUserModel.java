/*
 * Base for the Contacts, Google and Twitter invitee models, holding the is_invite flag.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class InviteUserModel {

    @SerializedName("is_invite")
    public boolean isInvite;

}
