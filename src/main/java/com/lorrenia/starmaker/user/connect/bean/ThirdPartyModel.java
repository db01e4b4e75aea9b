/*
 * One linked third-party account: its app name, integer status and external name.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyModel {

    @SerializedName("app_name")
    public String appName;

    @SerializedName(value = "status")
    public int accountStatus;

    @SerializedName("external_name")
    public String externalName;

}
