/*
 * Holds image metadata parsed by Gson from JSON keys such as width and content_type, and passes it
 * between Android components as a Parcelable. The raw width and height stay nullable, and the
 * public width and height getters fall back to 480 and 270 when a value is missing, zero or
 * negative. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.lorrenia.starmaker.ui.playlist.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageRespBean(

    @SerializedName("width")
    val _width: Int?,

    @SerializedName("height")
    val _height: Int?,

    @SerializedName("content_type")
    val contentType: String?, // "image/jpeg"

    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,

    @SerializedName("url")
    val url: String?,

    ) : Parcelable {
    /**
     * Example: _width null or 0 gives 480, -5 also gives 480, and 720 gives 720; the null case
     * never reaches the !!.
     */
    val width get() = if((_width ?: 0) > 0) _width!! else 480

    val height get() = if((_height ?: 0) > 0) _height!! else 270

    /**
     * A content type such as "image/gif" gives true; a null content type gives false.
     */
    val isGif
        get() = contentType?.contains("gif") ?: false


    /**
     * readValue pairs with writeValue, so a null width or height comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(_width)
        parcel.writeValue(_height)
        parcel.writeString(contentType)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageRespBean> {
        override fun createFromParcel(parcel: Parcel): ImageRespBean {
            return ImageRespBean(parcel)
        }

        override fun newArray(size: Int): Array<ImageRespBean?> {
            return arrayOfNulls(size)
        }
    }
}
