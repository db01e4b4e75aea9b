package com.lorrenia.starmaker.api;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST .../error/report: the error code, message and api info that ApiErrorReporter
 * reports.
 */
public class SMReportEntity {
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("api_info")
    public String apiInfo;

    public SMReportEntity(String errorCode, String errorMsg, String apiInfo) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.apiInfo = apiInfo;
    }
}
