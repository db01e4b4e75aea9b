/*
 * Gson maps each of the five fields to the JSON key in its SerializedName annotation. Only rInfo
 * may be null.
 */
package com.lorrenia.starmaker.push

import com.google.gson.annotations.SerializedName

class ReportPushReceiveBean(
        @field:SerializedName("push_id")
        var push_id: String,
        @field:SerializedName("unique_id")
        var unique_id: String,
        @field:SerializedName("receive_time")
        var receive_time: Long,
        @field:SerializedName("source")
        var source: String,
        @field:SerializedName("r_info")
        var rInfo: String?)
