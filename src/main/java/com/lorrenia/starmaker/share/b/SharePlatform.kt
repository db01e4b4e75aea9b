package com.lorrenia.starmaker.share.b

/**
 * The share channels. typeName is the channel's name (stored with its share count and shown under
 * its icon); channel is the number sent to the backend and used to pick the channel in
 * ShareHelper.shareToTarget.
 */
enum class SharePlatform(@JvmField val typeName: String, @JvmField val channel: Int) {
    TYPE_WHATSAPP("WhatsApp", 1),
    TYPE_FACEBOOK("Facebook", 2),
    TYPE_INSTAGRAM("Instagram", 3),
    TYPE_FACEBOOK_VIDEO("Facebook Video", 4),
    TYPE_MESSENGER("Messenger", 5),
    TYPE_MESSAGE("Message", 6),
    TYPE_YOUTUBE("YouTube", 7),
    TYPE_EMAIL("Email", 8),
    TYPE_IN_APP("In App", 9),
    TYPE_FRIEND("Friend", 10),
    TYPE_COPY_LINK("Copy Link", 11),
    TYPE_MORE("More", 12);

    /**
     * BottomShareView tags each item view with its channel, so this is the tag to look it up by.
     */
    val tag: Int
        get() = channel
}
