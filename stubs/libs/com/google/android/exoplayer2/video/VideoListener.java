// Stand-in for com.google.android.exoplayer2.video.VideoListener (ExoPlayer 2.8, not served by any
// registry).
package com.google.android.exoplayer2.video;

public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
