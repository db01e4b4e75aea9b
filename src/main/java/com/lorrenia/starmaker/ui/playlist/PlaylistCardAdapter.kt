/*
 * Shows one playlist item as a video card and drives the shared PlaybackController for it.
 * a(parent) inflates the card once per holder and wires the TextureView so that a Surface is
 * created, bound to the card's current model and released with the texture. a(holder, data) fills
 * the card's static content and stores the VideoModel in the item view's tag, which findCardModel
 * reads later. bind makes the card the active one: it drops earlier controller subscriptions,
 * subscribes to size and state updates, and starts playback. Follow and like taps update the card
 * at once and are then reported to PlaylistCardListener with parameters from buildLogParams.
 */
package com.lorrenia.starmaker.ui.playlist

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.horadrim.android.ftl.R
import com.jakewharton.rxbinding2.view.RxView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.common.view.avatar.CircleCropBorderTransformer
import com.lorrenia.framework.App
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.activity.setHeight
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.activity.ProfileActivity
import com.lorrenia.starmaker.common.BindableItem
import com.lorrenia.starmaker.display.FormatUtils
import com.lorrenia.starmaker.share.ShareHelper
import com.lorrenia.starmaker.share.b.ShareSubscriberTaskModel
import com.lorrenia.starmaker.ui.playlist.data.VideoModel
import com.lorrenia.starmaker.ui.playlist.model.TweetBean
import com.lorrenia.starmaker.user.UserConfig
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.view.animView.HeartView
import com.lorrenia.starmaker.view.links.LinkTextFormatter
import com.lorrenia.svga.SvgaPlayerHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * dataSource and pageName are used only for the show event logged in bind, and listener receives
 * every follow and like tap.
 */
class PlaylistCardAdapter(
    private val context: Context?,
    private val listener: PlaylistCardListener,
    private val dataSource: String?,
    private val pageName: String?
) : BindableItem<RecyclerView.ViewHolder, VideoModel>() {

    /**
     * Decoded follow animation, filled in asynchronously by the parser callback; until then
     * playFollowAnimation does nothing.
     */
    private var videoItem: SVGAVideoEntity? = null

    init {
        try {
            if (videoItem == null) {
                // Decoding starts once per adapter instance from the bundled asset, and an
                // exception while starting it is swallowed, so videoItem can stay null.
                SvgaPlayerHolder.player.decodeFromAssets("video_detail_follow.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            // The qualified receiver is needed because the callback parameter
                            // shadows the field of the same name.
                            this@PlaylistCardAdapter.videoItem = videoItem
                        }

                    })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Listeners are attached here once per holder, but the holder is rebound to other models, so
     * they look up the model through findCardModel when the event fires instead of capturing one.
     */
    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.cd, parent, false)
        val holder = CardViewHolder(view)
        holder.ttrVideo.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            }

            override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // The Surface is kept on the holder so bind can pass it to play and the destroy
                // callback can release exactly this instance.
                val surface = Surface(texture)
                holder.surface = surface
                // Until a(holder, data) has set the tag, this lookup yields null.
                val model = findCardModel(holder.itemView)
                PlaybackController.bindSurface(model, surface)
                holder.ttrVideo.visibility = View.VISIBLE
            }

            // Unbinding comes before release so the controller stops drawing into the Surface
            // before it is freed; returning true lets the TextureView release the SurfaceTexture
            // itself.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                holder.surface?.let {
                    val model = findCardModel(holder.itemView)
                    PlaybackController.unbindSurface(model, it)
                    it.release()
                }

                // Clearing the field makes a later bind pass null to play instead of a released
                // Surface.
                holder.surface = null
                holder.ttrVideo.visibility = View.INVISIBLE
                return true
            }
        }
        // The play button doubles as the pause marker: a visible button means paused, so a tap
        // while it is hidden shows it and pauses, and a tap while it is shown hides it and
        // resumes.
        holder.itemView.setOnClickListener {
            if (holder.playButton.visibility != View.VISIBLE) {
                holder.playButton.visibility = View.VISIBLE
                PlaybackController.pause()
            } else {
                holder.playButton.visibility = View.INVISIBLE
                PlaybackController.resume()
            }
        }
        return holder
    }

    /**
     * Runs per binding, so every view it touches is reset on both branches to avoid leftovers from
     * a recycled card.
     */
    override fun a(holder: RecyclerView.ViewHolder, data: VideoModel) {
        val holder = holder as CardViewHolder
        val model = data as VideoModel
        holder.itemView.setTag(R.id.ji, model)
        holder.imgCover.visibility = View.VISIBLE
        // A repost card shows the reposted tweet
        val tweetBean = model.tweetBean.let {
            // A repost whose repost field is null leaves tweetBean null, and the card then falls
            // back to zero counts and hidden text.
            if (it != null && it.tweetType == "repost") {
                it.repost
            } else {
                it
            }
        }
        // Other tweet types keep whatever height the recycled view had. With a 1080 px wide
        // screen, a 720x1280 video gives 1080 * 1280 / 720 = 1920 px; the multiplication comes
        // first so integer division loses less.
        tweetBean?.tweetType?.let {
            when (it) {
                "record" -> {
                    holder.ttrVideo.setHeight(DeviceUtils3.getScreenWidth())
                }
                "video" -> {
                    tweetBean.videos?.let {
                        it.firstOrNull()?.let {
                            holder.ttrVideo.setHeight(DeviceUtils3.getScreenWidth() * it.height / it.width)
                        }
                    }
                }
            }
        }
        GlideSdk.withView(holder.imgCover)
            .load(model.cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.imgCover)
        GlideSdk.withView(holder.avatarView)
            .load(tweetBean?.user?.avatar)
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                CircleCropBorderTransformer()
            )
            .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
            .into(holder.avatarView)
        // The application instance is used as the context, so the profile opens regardless of
        // which activity hosts the card.
        holder.avatarView.setOnClickListener { ProfileActivity.start(App.INSTANCE, tweetBean?.userId) }

        // The follow button appears only for other users who are not yet followed; the tap
        // disables it so one binding cannot send a second follow.
        if (!UserHelper.isCurrentUserId(tweetBean?.user?.userID) && tweetBean?.user?.isFollowed != true) {
            holder.cmsIvFollowSvga.setOnClickListener {
                it.isClickable = false
                playFollowAnimation(holder.cmsIvFollowSvga)
                listener.onFollowClick(tweetBean, buildLogParams(holder, model))
            }
            holder.cmsIvFollowSvga.visibility = View.VISIBLE
            UserConfig.expandTouchArea(
                holder.cmsIvFollowSvga,
                DensityUtils.dpToPx(5f),
                DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(10f),
                DensityUtils.dpToPx(10f)
            )
            // Clickability and the static image are restored here because a recycled view may
            // still be disabled or hold the animation drawable.
            holder.cmsIvFollowSvga.isClickable = true
            holder.cmsIvFollowSvga.setImageResource(R.drawable.jw)
        } else {
            holder.cmsIvFollowSvga.visibility = View.GONE
        }

        // The like toggle reads isLiked at tap time and adjusts the count locally before notifying
        // the listener; for example, 10 likes on an unliked tweet become 11. The time-interval
        // wrapper's value is not used.
        RxView.clicks(holder.lytLike)
            .timeInterval(TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val isLiked = tweetBean?.isLiked == true
                val newState = if (isLiked) {
                    HeartView.HeartState.UNLIKED
                } else {
                    HeartView.HeartState.LIKED
                }
                holder.csmLike.setStateAnimated(newState, true);
                tweetBean?.let {
                    val likeNum = it.likeNum ?: 0
                    it.likeNum = if (isLiked) likeNum - 1 else likeNum + 1
                }
                holder.txtLike.text = FormatUtils.formatCount(tweetBean?.likeNum ?: 0);
                listener.onLikeClick(tweetBean, buildLogParams(holder, model))
            }

        // Sets the heart without animation so binding does not replay the like effect.
        holder.csmLike.setStateAnimated(if (tweetBean?.isLiked == true) HeartView.HeartState.LIKED else HeartView.HeartState.UNLIKED, false)
        holder.txtLike.text = FormatUtils.formatCount(tweetBean?.likeNum ?: 0)
        holder.txtComment.text = FormatUtils.formatCount(tweetBean?.commentNum ?: 0)
        holder.userName.text = "@ ${AndroidUtils.wrapWithBidi(tweetBean?.user?.stageName)}"
        // Only a positive share count is shown as a number; zero or missing shows a fixed string
        // instead.
        if ((tweetBean?.shareNum ?: 0) > 0) {
            holder.txtShare.text = FormatUtils.formatCount(tweetBean?.shareNum ?: 0)
        } else {
            holder.txtShare.text = AndroidUtils.getString2(R.string.kl);
        }

        // A null tweet makes the tap a no-op. Record tweets pass the tweet and recording ids, and
        // any other type passes the tweet id and type.
        holder.lyShare.setOnClickListener {
            val tweet = tweetBean ?: return@setOnClickListener
            val deliver = if (tweet.tweetType == "record") {
                ShareSubscriberTaskModel(tweet.tweetId, tweet.recoding?.recording?.id)
            } else {
                ShareSubscriberTaskModel(3, tweet.tweetId, "", tweet.tweetType)
            }
            ShareHelper.showShareDialog(null, tweet.webDesc, tweet.user?.avatar, tweet.webUrl, true, deliver)
        }

        // The song line starts INVISIBLE, keeping its space, and is filled from the first video's
        // background music; a recording's song title, when present, then overrides it, for example
        // "Title - Artist".
        holder.lytCover.visibility = View.GONE
        holder.cmsSongName.visibility = View.INVISIBLE
        tweetBean?.videos?.let {
            it.firstOrNull()?.let {
                val bean = it.videoBgmBean
                if (bean != null && !bean.songName.isNullOrEmpty()) {
                    val desc = StringBuffer()
                    desc.append(bean.songName)
                    if (!bean.recordingAuthorName.isNullOrEmpty()) {
                        desc.append(" - ${bean.recordingAuthorName}")
                    }
                    holder.cmsSongName.text = desc.toString()
                    holder.cmsSongName.visibility = View.VISIBLE
                }

            }
        }
        tweetBean?.recoding?.song?.let {
            if (!it.title.isNullOrEmpty()) {
                val desc = StringBuffer()
                desc.append(it.title)
                if (!it.artist.isNullOrEmpty()) {
                    desc.append(" - ${it.artist}")
                }
                holder.cmsSongName.text = desc.toString()
                holder.cmsSongName.visibility = View.VISIBLE
            }
        }

        val text = tweetBean?.text
        // Relinking is skipped when the view's tag already equals the text's hash, which avoids
        // reformatting the same description.
        if (text.isNullOrBlank()) {
            holder.txtDesc.visibility = View.GONE
        } else {
            holder.txtDesc.visibility = View.VISIBLE
            if (holder.txtDesc.tag != text.hashCode()) {
                val color = AndroidUtils.getColor2(R.color.qx)
                LinkTextFormatter.linkText(text, holder.txtDesc, color, color)
            }
        }
    }

    /**
     * Clearing the controller's disposables first means only the card bound last receives size and
     * state updates. The surface may still be null here; in that case the texture callback binds
     * it once it becomes available.
     */
    override fun bind(holder: RecyclerView.ViewHolder, data: VideoModel) {
        val holder = holder as CardViewHolder
        val model = data as VideoModel
        holder.ttrVideo.visibility = View.VISIBLE
        holder.playButton.visibility = View.INVISIBLE
        // The share icon is swapped for another drawable 5 seconds after the card becomes active.
        holder.imgShare.postDelayed({ holder.imgShare.setImageResource(R.drawable.ll) }, 5000)
        PlaybackController.clearDisposables()
        // Updates are delivered on the main thread because the subscribers resize and show or hide
        // views.
        var disposable = PlaybackController.videoSizeSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { size ->
                updateVideoSize(holder, size)
            }
        PlaybackController.addDisposable(disposable)
        disposable = PlaybackController.playbackStateSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                updatePlayerButtons(holder, state)
            }
        PlaybackController.addDisposable(disposable)
        PlaybackController.play(model, holder.surface, buildLogParams(holder, model))
        // The isShow flag lives on the model, so rebinding the same model logs the show event only
        // once.
        if (!model.isShow) {
            model.isShow = true
            val params = buildLogParams(holder, model)
            params["data_source"] = dataSource
            Analytics.trackShow(dataSource, "card", pageName, params)
        }
    }

    /**
     * Skips a tap while the animation is running or before the asset has been decoded.
     */
    private fun playFollowAnimation(imageView: SVGAImageView) {
        if (!imageView.isAnimating) {
            videoItem?.let {
                imageView.setImageDrawable(SVGADrawable(it))
                imageView.startAnimation()
            }
        }
    }

    /**
     * The pair is read as width then height: a 640x360 video on a 1080 px screen gives 1080 * 360
     * / 640 = 607 px after integer division.
     */
    private fun updateVideoSize(holder: CardViewHolder, size: Pair<Int, Int>) {
        holder.ttrVideo.setHeight(DeviceUtils3.getScreenWidth() * size.second / size.first)
    }

    // State codes as emitted by PlaybackController.mediaPlayerState
    private fun updatePlayerButtons(holder: CardViewHolder, state: Int) {
        // Only 11 shows the loading view and only 21 and 23 hide it, while other codes leave it
        // unchanged. Every code except 23 hides the play button, so a state change can undo a
        // pause shown by the card's click handler.
        when (state) {
            11 -> holder.loadingView.visibility = View.VISIBLE
            21 -> holder.loadingView.visibility = View.INVISIBLE
            23 -> holder.loadingView.visibility = View.INVISIBLE
        }
        if (state != 23) {
            holder.playButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Each view is resolved from the inflated card through the bindView delegate using its layout
     * id.
     */
    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val controller = PlaybackController

        val imgCover: ImageView by bindView(R.id.hl)
        val ttrVideo: TextureView by bindView(R.id.s6)
        val loadingView: ProgressBar by bindView(R.id.ie)
        val playButton: ImageView by bindView(R.id.ig)
        val avatarView: ImageView by bindView(R.id.d0)
        val userName: TextView by bindView(R.id.vj)
        val cmsIvFollowSvga: SVGAImageView by bindView(R.id.d1)
        val lytLike: ViewGroup by bindView(R.id.ky)
        val csmLike: HeartView by bindView(R.id.du)
        val txtLike: TextView by bindView(R.id.v0)
        val lyShare: ViewGroup by bindView(R.id.l8)
        val imgShare: ImageView by bindView(R.id.hy)
        val txtShare: TextView by bindView(R.id.v5)
        val lytComment: ViewGroup by bindView(R.id.kq)
        val txtComment: TextView by bindView(R.id.ur)
        val cmsCover: ImageView by bindView(R.id.io)
        val lytCover: View by bindView(R.id.ks)
        val cmsSongName: TextView by bindView(R.id.d2)
        val txtDesc: TextView by bindView(R.id.us)

        /**
         * Non-null only between the texture-available and texture-destroyed callbacks.
         */
        var surface: Surface? = null

    }

    /**
     * Both callbacks run after the card has already updated its own views, and the tweet may be
     * null.
     */
    interface PlaylistCardListener {
        fun onLikeClick(tweet: TweetBean?, params: MutableMap<String, Any?>)
        fun onFollowClick(tweet: TweetBean?, params: MutableMap<String, Any?>)
    }

    companion object {

        /**
         * Returns null when no model has been stored in the tag yet.
         */
        private fun findCardModel(view: View) = (view.getTag(R.id.ji) as VideoModel?)

        /**
         * Reads model.tweetBean directly, so for a repost the ids come from the outer tweet, not
         * from the reposted one the card shows. Both index keys take adapterPosition, which
         * RecyclerView reports as -1 while the holder has no position. Keys are added only for
         * present values, except r_info, which is always set and may be null.
         */
        private fun buildLogParams(holder: CardViewHolder, model: VideoModel?): MutableMap<String, Any?> {
            val tweetBean = model?.tweetBean
            val params: MutableMap<String, Any?> = ArrayMap()
            params["index"] = holder.adapterPosition
            params["data_source_index"] = holder.adapterPosition
            tweetBean?.tweetId?.let {
                params["sm_id"] = it
            }
            tweetBean?.tweetType?.let {
                params["container_type"] = it
            }
            tweetBean?.recoding?.song?.let {
                params["song_id"] = it.id
                params["duration"] = it.duration
            }
            tweetBean?.recoding?.recording?.let {
                params["recording_id"] = it.id
                params["media_type"] = it.media_type
            }
            params["r_info"] = tweetBean?.rInfo
            return params
        }

    }
}
