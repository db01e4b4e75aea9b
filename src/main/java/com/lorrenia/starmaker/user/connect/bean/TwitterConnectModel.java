/*
 * Gson model for connecting through Twitter, adding a secret and a numeric id.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class TwitterConnectModel extends BaseConnectModel {

    @SerializedName("twitter_secret")
    public String secret;

    /**
     * Held as a long, so ids beyond the int range parse without overflow.
     */
    @SerializedName("twitter_id")
    public long twitterId;
}
