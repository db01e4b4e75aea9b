// Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer 2.8, not served by any
// registry): the stand-in player reads no media data, so its factories only carry their settings.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
