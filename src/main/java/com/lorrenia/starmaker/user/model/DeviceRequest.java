/*
 * Request body describing this device, built through the constructor, which fills the hardware and
 * OS fields from android.os.Build.
 */
package com.lorrenia.starmaker.user.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class DeviceRequest {

    @SerializedName(value = "uuid")
    public String uuid;
    @SerializedName(value = "notification_token")
    public String notificationToken;
    @SerializedName(value = "device_model")
    public String deviceModel;
    @SerializedName(value = "os_version")
    public String osVersion;
    @SerializedName(value = "name")
    public String name;
    /**
     * Serialized under the short key all.
     */
    @SerializedName(value = "all")
    public boolean logoutAll;

    /**
     * Copies the three arguments and reads Build.MODEL and Build.VERSION.RELEASE from the running
     * device. name is not set here and stays null unless assigned afterward.
     */
    public DeviceRequest(String uuid, String notificationToken, boolean logoutAll) {
        this.uuid = uuid;
        this.notificationToken = notificationToken;
        this.deviceModel = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.logoutAll = logoutAll;
    }
}
