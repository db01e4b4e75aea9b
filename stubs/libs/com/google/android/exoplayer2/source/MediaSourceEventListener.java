// Stand-in for com.google.android.exoplayer2.source.MediaSourceEventListener (ExoPlayer 2.8, not
// served by any registry), with the arguments the app's overrides take.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSourceEventListener {
    void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    /**
     * In ExoPlayer, the load and format callbacks also take load-event and media-load data. Here
     * they take only the window and the period.
     */
    void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, IOException error);

    void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);

    void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
}
