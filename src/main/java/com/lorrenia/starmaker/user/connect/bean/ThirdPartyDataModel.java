/*
 * Wraps the list of third-party accounts read from the connect key.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThirdPartyDataModel {

    @SerializedName("connect")
    public List<ThirdPartyModel> accountList;

}
