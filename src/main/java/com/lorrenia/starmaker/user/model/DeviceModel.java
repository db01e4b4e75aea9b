/*
 * Gson model holding a device's uuid, client code and platform strings, each left null when its
 * key is absent.
 */
package com.lorrenia.starmaker.user.model;

import com.google.gson.annotations.SerializedName;

public class DeviceModel {

    @SerializedName(value = "uuid")
    public String uuid;

    @SerializedName(value = "client_code")
    public String clientCode;

    @SerializedName(value = "platform")
    public String platform;

}
