/*
 * Gson model for one in-app user within an InsideDataModel list.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.starmaker.user.model.VerifiedInfoModel;

public class InsideUserModel {

    /**
     * Has no SerializedName, so it binds to the JSON key id.
     */
    public String id;

    @SerializedName("external_name")
    public String externalName;

    @SerializedName("profile_image")
    public String avatarUrl;

    @SerializedName("is_follow")
    public boolean isFollow;

    @SerializedName("stage_name")
    public String username;

    /**
     * A boxed Boolean, unlike isFollow, so a missing is_verified key leaves null rather than
     * false.
     */
    @SerializedName(value = "is_verified")
    public Boolean isVerified;

    @SerializedName("v_info")
    public VerifiedInfoModel verifiedInfoModel;

    /**
     * A missing vip_level key leaves 0.
     */
    @SerializedName(value = "vip_level")
    public int vipLevel;

}
