package com.lorrenia.framework.utils

import com.lorrenia.framework.prefs.AppPreferences

class UrlBuilder {
    companion object {
        // 播放站内录音页
        @JvmStatic
        fun buildPlayRecordingUrl(recordingId: String?, fromPageSource: String?): String {
            val builder = StringBuilder("")

            val params = mapOf("" to (recordingId
                    ?: ""), "from_page_source" to fromPageSource)

            return builder.append("playrecording/?".appendQueryParams(params)).toString()
        }

        /**
         * 个人页uri
         */
        @JvmStatic
        fun buildProfileUrl(uid: String?): String {
            val builder = StringBuilder("")

            val params = mapOf("userId" to (uid ?: ""))

            return builder.append("profileinfo/?".appendQueryParams(params)).toString()
        }

        /**
         * 构建参数
         */
        fun String.appendQueryParams(params: Map<String, Any?>?): String {
            val result = StringBuilder(this)
            if (!this.contains("?")) {
                result.append("?")
            }
            if (params != null) {
                if (!result.endsWith("?")) {
                    result.append("&")
                }
                params.entries
                        .forEach {
                            result.append(it.key).append("=").append(it.value).append("&")
                        }
                return result.substring(0, result.length - 1)
            }
            return result.toString()
        }
        ///////////////////////////////////////////////////////////////////////////
        // 深度链接处理：解析内容语言
        ///////////////////////////////////////////////////////////////////////////
        fun parseContentLanguage(url: String?): String? {
            if (url != null && url.trim().startsWith("sm://set_content_language")) {
                var contentLanguage: String? = ""
                val intstributionIndex: Int = url.trim().indexOf("sm://set_content_language")
                val paramsUrl: String? = if (intstributionIndex == -1) "" else url.trim().substring(intstributionIndex + "sm://set_content_language".length, url.trim().length)
                val parmats = paramsUrl?.split("/")
                if (parmats != null) {

                    if (parmats.size >= 2) {
                        contentLanguage = parmats[1]
                    }

                    if (parmats.size >= 3 && !StringHelper.isBlank(parmats[2])) {
                        AppPreferences.adContentId = parmats[2]
                    }

                    if (parmats.size >= 4 && !StringHelper.isBlank(parmats[3])) {
                        AppPreferences.adContentType = parmats[3]
                    }

                }
                return contentLanguage

            }
            return null
        }

    }
}
