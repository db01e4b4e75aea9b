/*
 * An ImageView that loads an avatar url with Glide into itself. The image is center-cropped, then
 * cut to a circle with a thin border, and faded in. The bundled singer placeholder shows while
 * loading, serves as the thumbnail and appears on failure. Nothing is loaded once the context is
 * no longer alive.
 */
package com.lorrenia.common.view.avatar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorrenia.common.R
import com.lorrenia.framework.utils.activity.isContextAlive
import com.lorrenia.glidesdk.GlideSdk

class AvatarView : ImageView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 加载头像
     */
    fun loadAvatar(url: String?) {
        val defaultAvatarResId = R.drawable.singer_place_holder
        val ct = context ?: return
        if (!isContextAlive(ct)) {
            return
        }

        // One request for the placeholder serves both as the thumbnail and as the error request.
        val thumbnail = GlideSdk.withContext(ct).load(defaultAvatarResId)
        val requestBuilder = GlideSdk.withContext(ct).load(url).placeholder(defaultAvatarResId)
        requestBuilder
                .thumbnail(thumbnail)
                .error(thumbnail)
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), CircleCropBorderTransformer())
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(ivAvatar)
    }

    /**
     * The load target is this view itself.
     */
    private val ivAvatar: AvatarView by lazy { this }
}
