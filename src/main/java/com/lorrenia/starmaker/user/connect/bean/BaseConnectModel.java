package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a third-party connect request: the access token of the connected account. Each
 * platform's model adds the keys that platform needs besides it.
 */
public class BaseConnectModel {

    @SerializedName("token")
    public String token;
}
