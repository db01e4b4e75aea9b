/*
 * Carries the content of one share: a title, link, image and video URLs, text, a hashtag, an extra
 * Bundle and a flag for attaching the APK. It is Parcelable so it can pass between screens. The
 * secondary constructor reads the eight fields in the same order writeToParcel writes them, and
 * the two must change together.
 */
package com.lorrenia.starmaker.share.b

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.framework.utils.activity.readBoolean
import com.lorrenia.framework.utils.activity.writeBoolean

/**
 * 分享的参数.
 */
data class ShareParams(var title: String? = null,
                       var link: String? = "",
                       var imageUrl: String? = "",
                       var videoUrl: String? = "",
                       var content: String? = null,
                       var hashTag: String? = "",
                       var extra: Bundle? = null,
                       var withApk: Boolean = false) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readBundle(),
            source.readBoolean()
    )

    /**
     * writeString accepts null, so a null title or content comes back as null, while the default
     * "" values come back as "".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(imageUrl)
        dest.writeString(videoUrl)
        dest.writeString(content)
        dest.writeString(hashTag)
        dest.writeBundle(extra)
        dest.writeBoolean(withApk)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareParams> = object : Parcelable.Creator<ShareParams> {
            override fun createFromParcel(source: Parcel): ShareParams {
                return ShareParams(source)
            }

            override fun newArray(size: Int): Array<ShareParams?> {
                return arrayOfNulls(size)
            }
        }
    }


}
