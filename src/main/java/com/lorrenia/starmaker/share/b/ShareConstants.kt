/*
 * Collects the share module's keys, type codes, folder name and progress labels as companion
 * members of a class whose private constructor allows only the shared instance. Private vals are
 * visible only inside this class; the public members are compile-time constants plus instance and
 * getShareDirName.
 */
package com.lorrenia.starmaker.share.b

/**
 * 分享模块内的一些常量定义保存
 *
 */
class ShareConstants private constructor() {

    companion object {

        @JvmField
        val instance = ShareConstants()

        private val CHAT_SHARE_TYPE = 1000001
        private val COLLAB_SHARE_TYPE = 4012

        /**
         * Although declared var, nothing in this class changes it from "share", so getShareDirName
         * returns that value.
         */
        private var shareDirName = "share"

        fun getShareDirName(): String {
            return shareDirName
        }

        private val SHARE_TYPE_KEY = "share_type"
        private val SHARE_PARAMS_KEY = "share_params"
        private val RECORD_ID_KEY = "record_id"
        private val PICTURE_ID_KEY = "picture_id"
        private val TWEET_ID_KEY = "tweet_id"
        private val TWEET_BEAN_KEY = "tweet_bean"
        private val SONG_ID_KEY = "song_id"
        private val SONG_NAME_KEY = "song_name"
        private val IS_LOCAL_KEY = "is_local"

        /**
         * TYPE_SINGLE and TYPE_THIRD are both 1, so these two cannot be told apart by value.
         */
        const val TYPE_SINGLE = 1
        const val EMPTY_TAG = ""

        const val TYPE_SECOND = 2
        const val COLLAB_INVITE_TYPE = "collab_invite"
        const val SHARE_CHAT_RECORDING_BEAN_KEY = "share_chat_recording_bean"
        const val SHARE_CHAT_SHARE_BEAN_KEY = "share_chat_share_bean"
        const val SHARE_CHAT_SHARE_MODE_KEY = "share_chat_share_mode"

        const val TYPE_THIRD = 1

        private val CACHE_SHARE_DATA_KEY = "cache_share_data"

        private val CACHE_SHARE_INFO_PREFIX = "cache_share_info_"
        private val CACHE_SHARE_PIC_INFO_PREFIX = "cache_share_pic_info_"

        private val PROGRESS_LIMIT_99 = "99%"
        private val PROGRESS_LIMIT_85 = "85%"
        private val PROGRESS_LIMIT_70 = "70%"

        const val CACHE_SONGS_RECOMMEND_DATAS_KEY = "cache_songs_recommend_datas"
    }
}
