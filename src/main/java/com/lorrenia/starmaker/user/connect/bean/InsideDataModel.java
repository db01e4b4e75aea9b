/*
 * One batch of in-app friends: the total count, a callback string stored as loadMoreLink, and the
 * users in this response.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsideDataModel {

    @SerializedName("total")
    public int totalFriendsNum;

    @SerializedName("callback")
    public String loadMoreLink;

    @SerializedName("user_list")
    public List<InsideUserModel> insideUserList;

}
