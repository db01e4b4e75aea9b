package com.lorrenia.starmaker.player.exo

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.aa
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.d_2
import com.google.android.exoplayer2.extractor.e_2
import com.google.android.exoplayer2.f_2
import com.google.android.exoplayer2.s
import com.google.android.exoplayer2.source.j
import com.google.android.exoplayer2.source.l
import com.google.android.exoplayer2.t
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.c
import com.google.android.exoplayer2.upstream.cache.n
import com.google.android.exoplayer2.upstream.cache.o
import com.google.android.exoplayer2.upstream.m
import com.google.android.exoplayer2.util.ac
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.executor.ThreadUtils
import com.lorrenia.starmaker.player.BasePlayer
import com.lorrenia.starmaker.player.R
import kotlin.a.i
import okhttp3.w
import okhttp3.x
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class ExoActualPlayer(private val context: Context) : BasePlayer(), aa.b,
    com.google.android.exoplayer2.source.a_2, j.a_2, t.a_2 {
    companion object {
        private val appName: String =
            ac.a(App.INSTANCE, App.INSTANCE.getString(R.string.app_name))
        //创建视频cache缓存
        private val cache = o(File(App.INSTANCE.cacheDir, "media"), n())
        //配置视频预加载缓存大小
        private val bufferedSize: Long = RemoteConfigManager.getConfig2()
            .getLong("player_cfg_buffered_size")
        private val rebufferSize: Long = RemoteConfigManager.getConfig2()
            .getLong("player_cfg_rebuffer_size")
    }

    private lateinit var okHttpClient: w
    private lateinit var httpsSource: HttpDataSource.a_2
    private lateinit var cacheSource: c
    private var uri: Uri? = null
    @Volatile
    private var player: aa? = null
    private var isBuffering = false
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

    init {
        initDataSources()
    }

    override fun isPrepared(): Boolean {
        return player != null
    }

    override fun isCompleted(): Boolean {
        return player?.let {
            it.m() == 4
        } ?: false
    }

    override fun open(uri: Uri, playing: Boolean?, force: Boolean, logParams: Map<String, Any>) {
        playing?.let { setPlaying(it) }
        if (force || bufferedPercent == -1 || bufferedPercent == 0 || this.uri != uri) {
            this.uri = uri
            bufferedPercent = 1
            val player = createPlayer()
            player.a(createMediaSource(uri))
            eventListener?.onOpen(this, uri, force, logParams)
        }
    }

    override fun getUri(): Uri? {
        return uri
    }

    override fun start() {
        //如果没prepare的话，则在start的时候做setDataSource
        val player =
            if (isPrepared()) this.player!! else createPlayer().also {
                uri?.let { uri: Uri ->
                    it.a(createMediaSource(uri))
                }
            }
        player.b(true)
    }

    override fun pause() {
        player?.b(false)
    }

    private fun releasePlayer() {
        synchronized(this) {
            player?.let {
                it.a()
                it.b(this as t.a_2)
                it.b(this as com.google.android.exoplayer2.f.h)
                it.o()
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
        player?.a(position)
    }

    override fun getDuration(): Long {
        return player?.e() ?: 0L
    }

    override fun getProgress(): Long {
        return player?.f() ?: 0L
    }

    override fun getBufferedPosition(): Long {
        return player?.g() ?: 0L
    }

    override var surface: Surface?
        get() = surfaceRef?.get()
        set(surface) {
            surface?.let {
                surfaceRef = WeakReference(it)
            } ?: run {
                surfaceRef?.clear()
                surfaceRef = null
            }
            player?.also {
                it.a(surface)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    it.a(it.f())
                }
            }
        }

    override fun c(playWhenReady: Boolean) {
        player?.let {
            it.b(playWhenReady or it.n())
        }
    }

    override fun a(isLoading: Boolean) {
        if (!isLoading) {
            notifyBufferedPercent(player?.b() ?: 0)
        }
    }

    override fun a(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            1 -> {
                bufferedPercent = 0
            }
            2 -> {
                isBuffering = true
                bufferedPercent = 11
            }
            4 -> {
                bufferedPercent = 31
                startListener?.onStart(this)
            }
            3 -> {
                if (isBuffering) {
                    isBuffering = false
                    bufferedPercent = 12
                }
                if (!isReady) {
                    isReady = true
                    eventListener?.onPrepared(this)
                }
                notifyBufferedPercent(player?.b() ?: 0)
                when (playWhenReady) {
                    true -> bufferedPercent = 21
                    false -> bufferedPercent = 23//暂停播放
                }
            }
        }
    }

    override fun a(error: ExoPlaybackException) {
        //HLS播放失败时，按普通媒体重新加载
        if (mediaType != null && mediaType == 2) {
            uri?.let { player?.a(createMediaSource(it, 3)) }
            bufferedPercent = 11
        } else {
            bufferedPercent = -1
            notifyError(error)
            releaseAndReset()
        }
    }

    override fun a(timeline: ab) {}
    override fun a(
        trackGroups: com.google.android.exoplayer2.source.t,
        trackSelections: com.google.android.exoplayer2.e.g
    ) {}
    override fun a() {}
    override fun a(playbackParameters: s) {}
    override fun b() {}
    override fun a(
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

    override fun a(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.b("onMediaPeriodCreated called with:\n                windowIndex     = [${windowIndex}")
        }
    }

    override fun b(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.a("onMediaPeriodReleased called with:\n                windowIndex     = [${windowIndex}")
        }
    }

    override fun c(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.a("onLoadStarted called with:\n                windowIndex     = [${windowIndex}")
        }
    }

    override fun d(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.b("onLoadCompleted called with:\n                windowIndex     = [${windowIndex}")
        }
        notifyBufferedPercent(player?.b() ?: 0)
    }

    override fun e(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.a("onLoadCanceled called with:\n                windowIndex     = [${windowIndex}")
        }
    }

    override fun a(
        windowIndex: Int,
        mediaPeriodId: l.a_2?,
        error: IOException
    ) {
        if (isDebug) {
            kotlin.i.l.a("onLoadError called with:\n                windowIndex     = [${windowIndex}")
        }
        bufferedPercent = -1
        notifyError(error)
        releaseAndReset()
    }

    override fun f(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.b("onReadingStarted called with:\n                windowIndex     = [${windowIndex}")
        }
    }

    override fun g(windowIndex: Int, mediaPeriodId: l.a_2?) {
        if (isDebug) {
            kotlin.i.l.b("onDownstreamFormatChanged called with:\n                windowIndex     = [${windowIndex}")
        }
    }

    override fun a(error: IOException) {
        bufferedPercent = -1
        notifyError(error)
        releaseAndReset()
    }

    protected fun finalize() {
        if (!executor.isShutdown) {
            executor.shutdown()
        }
    }

    private fun createPlayer() =
        releasePlayer().let {
            val renderersFactory = f_2(context)
            val trackSelector = com.google.android.exoplayer2.e.c()
            val loadControl = d_2.a_2()
                .a(com.google.android.exoplayer2.upstream.j())
                .a(bufferedSize.toInt(), rebufferSize.toInt())
                .a()
            com.google.android.exoplayer2.h.a(context, renderersFactory, trackSelector, loadControl)
        }.apply {
            this@ExoActualPlayer.player = this
            b(isPlaying)
            a(if (isEnded) 2 else 0)
            a(this@ExoActualPlayer as t.a_2)
            a(this@ExoActualPlayer as com.google.android.exoplayer2.f.h)
            surfaceRef?.let {
                it.get()?.let { value: Surface ->
                    a(value)
                }
            }
        }

    private fun releaseAndReset() {
        releasePlayer()
        //在子线程中重置okHttpClient对象
        ThreadUtils.execute(Runnable {
            if (::okHttpClient.isInitialized) {
                okHttpClient.c().a().shutdown()
                okHttpClient.b().a()
            }
            initDataSources()
        })
    }

    private fun initDataSources() {
        okHttpClient = w.a_2()
            .a(i.a<x>())
            .a(8000, TimeUnit.MILLISECONDS)
            .b(8000, TimeUnit.MILLISECONDS)
            .a()
            .b()
        httpsSource = com.google.android.exoplayer2.c.a.b(okHttpClient, appName)
        cacheSource = c(cache, httpsSource)
    }

    private fun createMediaSource(uri: Uri, mediaType: Int? = null): l {
        val type =
            mediaType ?: (uri.lastPathSegment ?: "").let {
                if (kotlin.i.l.c(it, "") || kotlin.i.l.a(it as CharSequence, "" as CharSequence)) {
                    2
                } else {
                    ac.j(it)
                }
            }
        this.mediaType = type
        return if ("file" == uri.scheme) {
            j(
                uri,
                m(App.INSTANCE, appName),
                e_2(),
                mainHandler,
                this
            )
        } else {
            when (type) {
                2 ->
                    com.google.android.exoplayer2.source.hls.j(
                        uri,
                        cacheSource,
                        mainHandler,
                        this
                    )
                3 ->
                    j(
                        uri,
                        cacheSource,
                        e_2(),
                        mainHandler,
                        this
                    )
                else -> throw UnsupportedEncodingException("Unsupported type: $type")
            }
        }
    }

    override fun getCacheFile() = File(App.INSTANCE.cacheDir, "media")

    override fun release() {
        FileUtils.deleteRecursively(File(App.INSTANCE.cacheDir, "media"))
    }

    override fun c() {
        completionListener?.onCompletion(this)
    }

}
