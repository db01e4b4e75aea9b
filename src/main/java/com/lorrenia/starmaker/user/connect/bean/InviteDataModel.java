/*
 * List of invitees typed by an InviteUserModel subclass, with a total count and a callback string.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteDataModel<T extends InviteUserModel> {

    @SerializedName("total")
    public int totalInviteNum;

    @SerializedName("callback")
    public String loadMoreLink;

    /**
     * Gson fills these as T only when the caller parses with the full generic type, such as
     * through a TypeToken. With the raw class, the elements do not become T.
     */
    @SerializedName("user_list")
    public List<T> inviteUserList;
}
