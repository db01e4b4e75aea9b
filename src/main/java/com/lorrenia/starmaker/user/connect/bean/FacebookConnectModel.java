/*
 * Gson model adding a user_id field for connecting through Facebook.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class FacebookConnectModel extends BaseConnectModel {

    @SerializedName("user_id")
    public String userId;

}
