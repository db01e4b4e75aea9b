/*
 * Plays media through ExoPlayer and turns its state changes into buffered-percent codes and
 * BasePlayer listener callbacks. open or start builds a fresh SimpleExoPlayer through
 * createPlayer, which first releases any previous one, then prepares a MediaSource from
 * createMediaSource. Network sources read through an OkHttp data source wrapped by a disk cache
 * shared by all instances; local file URIs skip the cache. On a load or playback error the player
 * is released and the HTTP client is rebuilt on a background thread, except that an HLS failure is
 * retried once as a plain extractor source.
 */
package com.lorrenia.starmaker.player.exo

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.executor.ThreadUtils
import com.lorrenia.starmaker.player.BasePlayer
import com.lorrenia.starmaker.player.R
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class ExoActualPlayer(private val context: Context) : BasePlayer(), SimpleExoPlayer.VideoListener,
    com.google.android.exoplayer2.source.MediaSourceEventListener, ExtractorMediaSource.EventListener, Player.EventListener {
    /**
     * Built once per process and shared by every instance, so all players read and write the same
     * cache folder.
     */
    companion object {
        /**
         * The user agent is also the one passed to the local-file data source factory.
         */
        private val appName: String =
            Util.getUserAgent(App.INSTANCE, App.INSTANCE.getString(R.string.app_name))
        //创建视频cache缓存
        private val cache = SimpleCache(File(App.INSTANCE.cacheDir, "media"), NoOpCacheEvictor())
        //配置视频预加载缓存大小
        private val bufferedSize: Long = RemoteConfigManager.config
            .getLong("player_cfg_buffered_size")
        /**
         * Both sizes are read once at class load, so later config changes only take effect in a
         * new process.
         */
        private val rebufferSize: Long = RemoteConfigManager.config
            .getLong("player_cfg_rebuffer_size")
    }

    /**
     * Replaced by initDataSources on construction and after each error reset; httpsSource and
     * cacheSource are rebuilt with it.
     */
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var httpsSource: HttpDataSource.Factory
    private lateinit var cacheSource: CacheDataSourceFactory
    override var uri: Uri? = null
        private set
    /**
     * Volatile because releaseAndReset's callers and the getters may run on different threads;
     * writes happen inside synchronized(this) or createPlayer.
     */
    @Volatile
    private var player: SimpleExoPlayer? = null
    /**
     * Set on the buffering state so the first ready state after it sends code 12 once.
     */
    private var isBuffering = false
    /**
     * Ensures onPrepared reaches eventListener only once per player; cleared by releasePlayer.
     */
    private var isReady = false
    private var surfaceRef: WeakReference<Surface>? = null
    private var mediaType: Int? = null
    private var videoWidth = 0
    private var videoHeight = 0
    private val uriSet: MutableSet<String> =
        Collections.synchronizedSet(HashSet<String>())
    private val futures: MutableSet<Future<*>> =
        Collections.synchronizedSet(HashSet())
    private val cachedKeys: MutableSet<String> =
        Collections.synchronizedSet(HashSet())
    private val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val isDebug = false

    init {
        initDataSources()
    }

    /**
     * True as soon as a player object exists, even before it reaches the ready state.
     */
    override val isPrepared: Boolean get() {
        return player != null
    }

    override val isPlaying: Boolean
        get() = playing

    /**
     * Compares with ExoPlayer's ended playback state; false when no player exists.
     */
    override fun isCompleted(): Boolean {
        return player?.let {
            it.getPlaybackState() == 4
        } ?: false
    }

    override fun open(uri: Uri, playing: Boolean?, force: Boolean, logParams: Map<String, Any>) {
        playing?.let { updatePlaying(it) }
        // Reopens when forced, after an error (-1), when idle (0), or for a new URI. Example: same
        // URI, force false, percent 21 only applies playing and keeps the current player.
        if (force || bufferedPercent == -1 || bufferedPercent == 0 || this.uri != uri) {
            this.uri = uri
            updateBufferedPercent(1)
            val player = createPlayer()
            player.prepare(createMediaSource(uri))
            eventListener?.onOpen(this, uri, force, logParams)
        }
    }

    /**
     * When no player exists, one is created and prepared with the stored uri; with a null uri the
     * player is created but given no source.
     */
    override fun start() {
        //如果没prepare的话，则在start的时候做setDataSource
        val player =
            if (isPrepared) this.player!! else createPlayer().also {
                uri?.let { uri: Uri ->
                    it.prepare(createMediaSource(uri))
                }
            }
        player.setPlayWhenReady(true)
    }

    override fun pause() {
        player?.setPlayWhenReady(false)
    }

    /**
     * Mode 2 turns on repeat and is stored in ended so createPlayer reapplies it to later players.
     */
    override fun setPlayMode(mode: Int) {
        ended = mode == 2
        player?.setRepeatMode(if (ended) 2 else 0)
    }

    override fun onPlayingChanged(playing: Boolean) {
        player?.setPlayWhenReady(playing)
    }

    /**
     * Synchronized so a release cannot interleave with another; all per-player state is reset so
     * the next player starts clean.
     */
    private fun releasePlayer() {
        synchronized(this) {
            player?.let {
                it.stop()
                it.removeListener(this as Player.EventListener)
                it.removeVideoListener(this as com.google.android.exoplayer2.video.VideoListener)
                it.release()
            }
            player = null
            isBuffering = false
            isReady = false
            videoWidth = 0
            videoHeight = 0
            mediaType = null
        }
    }

    override fun seek(position: Long) {
        player?.seekTo(position)
    }

    override val duration: Long get() {
        return player?.getDuration() ?: 0L
    }

    override val progress: Long get() {
        return player?.getCurrentPosition() ?: 0L
    }

    override val bufferedPosition: Long get() {
        return player?.getBufferedPosition() ?: 0L
    }

    override val surface: Surface?
        get() = surfaceRef?.get()
    /**
     * Only a weak reference is kept, so the surface can be collected if its owner drops it;
     * createPlayer reattaches it while it still exists.
     */
    override fun setSurface(surface: Surface?) {
            surface?.let {
                surfaceRef = WeakReference(it)
            } ?: run {
                surfaceRef?.clear()
                surfaceRef = null
            }
            player?.also {
                it.setVideoSurface(surface)
                // Below API 23, the player seeks to its own current position after the surface
                // changes.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    it.seekTo(it.getCurrentPosition())
                }
            }
        }

    /**
     * Keeps playWhenReady on if it was already on; the argument can only turn it on here.
     */
    override fun onShuffleModeEnabledChanged(playWhenReady: Boolean) {
        player?.let {
            it.setPlayWhenReady(playWhenReady or it.getPlayWhenReady())
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        if (!isLoading) {
            notifyBufferedPercent(player?.getBufferedPercentage() ?: 0)
        }
    }

    /**
     * playbackState uses ExoPlayer's idle, buffering, ready and ended values; each maps to a code
     * passed to updateBufferedPercent.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            1 -> {
                updateBufferedPercent(0)
            }
            2 -> {
                isBuffering = true
                updateBufferedPercent(11)
            }
            // Ended state sends code 31 and reports onStart to startListener.
            4 -> {
                updateBufferedPercent(31)
                startListener?.onStart(this)
            }
            // Ready state: first leaves buffering (code 12), then reports onPrepared once, updates
            // the buffered percentage, and ends with 21 when playing or 23 when paused.
            3 -> {
                if (isBuffering) {
                    isBuffering = false
                    updateBufferedPercent(12)
                }
                if (!isReady) {
                    isReady = true
                    eventListener?.onPrepared(this)
                }
                notifyBufferedPercent(player?.getBufferedPercentage() ?: 0)
                when (playWhenReady) {
                    true -> updateBufferedPercent(21)
                    false -> updateBufferedPercent(23)//暂停播放
                }
            }
        }
    }

    /**
     * Retries only once: the retry prepares with type 3, createMediaSource stores 3 in mediaType,
     * so a second error takes the else branch.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        //HLS播放失败时，按普通媒体重新加载
        if (mediaType != null && mediaType == 2) {
            uri?.let { player?.prepare(createMediaSource(it, 3)) }
            updateBufferedPercent(11)
        } else {
            updateBufferedPercent(-1)
            notifyError(error)
            releaseAndReset()
        }
    }

    override fun onTimelineChanged(timeline: Timeline) {}
    override fun onTracksChanged(
        trackGroups: com.google.android.exoplayer2.source.TrackGroupArray,
        trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray
    ) {}
    override fun onSeekProcessed() {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onRenderedFirstFrame() {}
    /**
     * Size is stored before listeners are told; releasePlayer zeroes it.
     */
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        videoWidth = width
        videoHeight = height
        videoSizeListener?.onVideoSizeChanged(
            this, width, height, unappliedRotationDegrees, pixelWidthHeightRatio
        )
    }

    override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onMediaPeriodCreated called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
    }

    override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onMediaPeriodReleased called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
    }

    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onLoadStarted called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
    }

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onLoadCompleted called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
        // A finished load chunk refreshes the buffered percentage, 0 if the player is gone.
        notifyBufferedPercent(player?.getBufferedPercentage() ?: 0)
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onLoadCanceled called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        error: IOException
    ) {
        if (isDebug) {
            "onLoadError called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
        // Same error path as onPlayerError's non-HLS case: mark -1, notify, release and rebuild
        // the HTTP client.
        updateBufferedPercent(-1)
        notifyError(error)
        releaseAndReset()
    }

    override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onReadingStarted called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        if (isDebug) {
            "onDownstreamFormatChanged called with:\n                windowIndex     = [${windowIndex}".trimIndent()
        }
    }

    override fun onLoadError(error: IOException) {
        updateBufferedPercent(-1)
        notifyError(error)
        releaseAndReset()
    }

    /**
     * Shuts the thread pool down when the instance is collected, if not already done.
     */
    protected fun finalize() {
        if (!executor.isShutdown) {
            executor.shutdown()
        }
    }

    /**
     * releasePlayer runs first, so at most one SimpleExoPlayer per instance exists; the load
     * control takes the remote-config buffer sizes.
     */
    private fun createPlayer() =
        releasePlayer().let {
            val renderersFactory = DefaultRenderersFactory(context)
            val trackSelector = com.google.android.exoplayer2.trackselection.DefaultTrackSelector()
            val loadControl = DefaultLoadControl.Builder()
                .setAllocator(com.google.android.exoplayer2.upstream.DefaultAllocator())
                .setBufferDurationsMs(bufferedSize.toInt(), rebufferSize.toInt())
                .createDefaultLoadControl()
            com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl)
        }.apply {
            // Stored before listeners are added so callbacks fired during setup see the new
            // player.
            this@ExoActualPlayer.player = this
            // Carries the current playing flag and repeat mode over from before the rebuild.
            setPlayWhenReady(isPlaying)
            setRepeatMode(if (ended) 2 else 0)
            addListener(this@ExoActualPlayer as Player.EventListener)
            addVideoListener(this@ExoActualPlayer as com.google.android.exoplayer2.video.VideoListener)
            surfaceRef?.let {
                it.get()?.let { value: Surface ->
                    setVideoSurface(value)
                }
            }
        }

    /**
     * The player is released at once on the caller's thread; the client rebuild runs later on
     * another thread, so sources made before it finishes still use the old factories.
     */
    private fun releaseAndReset() {
        releasePlayer()
        //在子线程中重置okHttpClient对象
        ThreadUtils.execute(Runnable {
            // Shuts down the old client's dispatcher and drops pooled connections before a new
            // client replaces it.
            if (::okHttpClient.isInitialized) {
                okHttpClient.dispatcher().executorService().shutdown()
                okHttpClient.connectionPool().evictAll()
            }
            initDataSources()
        })
    }

    /**
     * HTTP/1.1 only, with 8-second connect and read timeouts; cacheSource wraps the HTTP source so
     * remote reads go through the shared cache.
     */
    private fun initDataSources() {
        okHttpClient = OkHttpClient.Builder()
            .protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(8000, TimeUnit.MILLISECONDS)
            .readTimeout(8000, TimeUnit.MILLISECONDS)
            .build()
        httpsSource = com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(okHttpClient, appName)
        cacheSource = CacheDataSourceFactory(cache, httpsSource)
    }

    /**
     * An explicit mediaType skips URI inference; onPlayerError passes 3 to force an extractor
     * source.
     */
    private fun createMediaSource(uri: Uri, mediaType: Int? = null): MediaSource {
        val type =
            mediaType ?: (uri.lastPathSegment ?: "").let {
                if (it.endsWith("") || (it as CharSequence).contains("" as CharSequence)) {
                    2
                } else {
                    Util.inferContentType(it)
                }
            }
        // Kept so onPlayerError can tell an HLS source from others.
        this.mediaType = type
        // Local files are read straight from disk without the cache, whatever the inferred type.
        return if ("file" == uri.scheme) {
            ExtractorMediaSource(
                uri,
                DefaultDataSourceFactory(App.INSTANCE, appName),
                DefaultExtractorsFactory(),
                mainHandler,
                this
            )
        } else {
            // Only types 2 (HLS) and 3 (extractor) are built; any other type throws
            // UnsupportedEncodingException from open or start.
            when (type) {
                2 ->
                    com.google.android.exoplayer2.source.hls.HlsMediaSource(
                        uri,
                        cacheSource,
                        mainHandler,
                        this
                    )
                3 ->
                    ExtractorMediaSource(
                        uri,
                        cacheSource,
                        DefaultExtractorsFactory(),
                        mainHandler,
                        this
                    )
                else -> throw UnsupportedEncodingException("Unsupported type: $type")
            }
        }
    }

    /**
     * Points at the same folder the shared SimpleCache uses.
     */
    override val cacheFile get() = File(App.INSTANCE.cacheDir, "media")

    /**
     * Deletes the shared media cache folder on disk; the player object itself is left as it is.
     */
    override fun release() {
        FileUtils.deleteRecursively(File(App.INSTANCE.cacheDir, "media"))
    }

    /**
     * Every position discontinuity is reported to completionListener as a completion.
     */
    override fun onPositionDiscontinuity() {
        completionListener?.onCompletion(this)
    }

}
