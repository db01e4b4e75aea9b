/*
 * Gson model carrying a Google service auth code under the service_code key.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class GoogleConnectModel extends BaseConnectModel {

    @SerializedName("service_code")
    public String serviceAuthCode;

}
