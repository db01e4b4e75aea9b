// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2.8, not served by any
// registry): a plain player that decodes and draws nothing but keeps a player's state. prepare()
// buffers while it reads the media's length and size (MediaMetadataRetriever; unknown when it cannot
// tell), then is ready; the position runs with the clock while ready and playing, stops at the end
// (or starts over when repeating), and listeners hear each change on the creating thread's looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer {

    /** C.TIME_UNSET: the length is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public interface VideoListener extends com.google.android.exoplayer2.video.VideoListener {
    }

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<com.google.android.exoplayer2.video.VideoListener> videoListeners =
            new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = this::onEndOfMedia;

    private int playbackState = Player.STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private long durationMs = TIME_UNSET;
    /** The position at positionSince; -1 there means the position does not run. */
    private long positionMs;
    private long positionSince = -1;
    /** Counts prepare/stop/release, so a metadata read that was overtaken is dropped. */
    private int loadCount;
    private Surface surface;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void setVideoSurface(Surface surface) {
        boolean firstSurface = this.surface == null && surface != null;
        this.surface = surface;
        // onRenderedFirstFrame fires here although nothing is ever drawn on the surface, while
        // ExoPlayer fires it only once a decoded frame has been rendered.
        if (firstSurface && playbackState == Player.STATE_READY) {
            for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        }
    }

    public void setRepeatMode(int repeatMode) {
        // No listener hears of the change, unlike ExoPlayer, which calls onRepeatModeChanged.
        this.repeatMode = repeatMode;
    }

    public void prepare(MediaSource mediaSource) {
        final int load = ++loadCount;
        final Uri uri = mediaSource.getUri();
        durationMs = TIME_UNSET;
        positionMs = 0;
        setPlaybackState(Player.STATE_BUFFERING);
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        // This thread only reads the media's metadata. Nothing is loaded or decoded, and no
        // timeline or track change is reported, unlike in ExoPlayer's prepare.
        new Thread(() -> {
            final long[] metadata = readMetadata(uri);
            handler.post(() -> {
                // Media that cannot be read still becomes ready here, with an unknown length and
                // no onPlayerError, while ExoPlayer reports a source error and goes idle.
                if (load == loadCount) {
                    onPrepared(metadata);
                }
            });
        }, "SimpleExoPlayer-prepare").start();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        long position = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        runClock(position);
        notifyStateChanged();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        long position = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        if (playbackState == Player.STATE_ENDED && (durationMs == TIME_UNSET || position < durationMs)) {
            playbackState = Player.STATE_READY;
            runClock(position);
            notifyStateChanged();
        } else {
            runClock(position);
        }
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCurrentPosition() {
        long position = positionSince < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - positionSince;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** The whole media counts as loaded once its length is known. */
    public long getBufferedPosition() {
        return playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED
                ? (durationMs == TIME_UNSET ? getCurrentPosition() : durationMs) : getCurrentPosition();
    }

    public int getBufferedPercentage() {
        if (durationMs == TIME_UNSET) {
            return 0;
        }
        return durationMs == 0 ? 100 : (int) Math.min(100, getBufferedPosition() * 100 / durationMs);
    }

    /** Stops loading and playing; the position stays. */
    public void stop() {
        loadCount++;
        setPlaybackState(Player.STATE_IDLE);
    }

    public void release() {
        loadCount++;
        handler.removeCallbacks(endOfMedia);
        positionMs = getCurrentPosition();
        positionSince = -1;
        playbackState = Player.STATE_IDLE;
        surface = null;
        listeners.clear();
        videoListeners.clear();
    }

    private void onPrepared(long[] metadata) {
        durationMs = metadata[0];
        if (metadata[1] > 0 && metadata[2] > 0) {
            for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
                // The pixel width-to-height ratio is fixed at 1f here, while ExoPlayer reports the
                // stream's own ratio.
                listener.onVideoSizeChanged((int) metadata[1], (int) metadata[2], (int) metadata[3], 1f);
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(false);
        }
        setPlaybackState(Player.STATE_READY);
        if (surface != null) {
            for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
                listener.onRenderedFirstFrame();
            }
        }
    }

    private void onEndOfMedia() {
        if (repeatMode != Player.REPEAT_MODE_OFF) {
            runClock(0);
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
        } else {
            setPlaybackState(Player.STATE_ENDED);
        }
    }

    private void setPlaybackState(int state) {
        long position = getCurrentPosition();
        playbackState = state;
        runClock(position);
        notifyStateChanged();
    }

    /** Sets the position and lets it run (with the end scheduled) only while ready and playing. */
    private void runClock(long position) {
        handler.removeCallbacks(endOfMedia);
        positionMs = position;
        positionSince = -1;
        if (playbackState == Player.STATE_READY && playWhenReady) {
            positionSince = SystemClock.elapsedRealtime();
            if (durationMs != TIME_UNSET) {
                handler.postDelayed(endOfMedia, Math.max(0, durationMs - position));
            }
        }
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /** {duration ms or TIME_UNSET, width, height, rotation}; zeros where the media does not tell. */
    private long[] readMetadata(Uri uri) {
        long[] metadata = {TIME_UNSET, 0, 0, 0};
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                retriever.setDataSource(uri.getPath());
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                metadata[0] = Long.parseLong(duration);
            }
            metadata[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadata[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadata[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // The media cannot be read here: its length and size stay unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return metadata;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
