/*
 * Packages an image for Gson: the avatar argument becomes content, serialized beside content_type
 * and image_type.
 */
package com.lorrenia.starmaker.user.model

import com.google.gson.annotations.SerializedName

class ImageContent(avatar: String, contentType: String, imageType: String) {
    @SerializedName(value = "content")
    var content: String = avatar
    @SerializedName(value = "content_type")
    var contentType: String = contentType
    @SerializedName(value = "image_type")
    var imageType: String = imageType
}
