package com.lorrenia.starmaker.share.a

import com.google.gson.annotations.SerializedName

/**
 * 活动下载信息.
 */
data class MissionDownload(
        /** 下载链接 */
        @SerializedName("download_url") var downloadUrl: String? = null,

        /** 活动版本号 */
        @SerializedName("version") var version: String? = null,

        /** 下载后的文件名. */
        @SerializedName("file_name") var fileName: String? = null,

        /** 是否已关闭.只有值为`true`时视为关闭,缺省视为`false` */
        @SerializedName("is_closed") var isClosed: Boolean? = null) {
}
