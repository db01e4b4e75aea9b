// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2.8, not served by any
// registry): a source names the media it plays; the stand-in player reads its metadata from it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** The media of this source. */
    Uri getUri();

    final class MediaPeriodId {
    }
}
