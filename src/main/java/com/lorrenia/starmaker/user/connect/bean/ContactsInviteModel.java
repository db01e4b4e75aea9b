/*
 * Invitee found through phone contacts, adding a phone number and display name to the inherited
 * is_invite flag.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class ContactsInviteModel extends InviteUserModel {

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("external_name")
    public String externalName;

    /**
     * Has no SerializedName, so Gson maps it under its Java field name, and it starts at -1
     * instead of the int default 0.
     */
    public int avatarColorPosition = -1;

}
