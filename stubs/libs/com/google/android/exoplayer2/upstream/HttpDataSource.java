// Stand-in for com.google.android.exoplayer2.upstream.HttpDataSource (ExoPlayer 2.8, not served by
// any registry).
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
