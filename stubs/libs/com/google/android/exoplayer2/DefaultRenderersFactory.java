// Stand-in for com.google.android.exoplayer2.DefaultRenderersFactory (ExoPlayer 2.8, not served by
// any registry): the stand-in player renders nothing, so this only carries the context.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
