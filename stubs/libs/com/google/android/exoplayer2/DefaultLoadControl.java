// Stand-in for com.google.android.exoplayer2.DefaultLoadControl (ExoPlayer 2.8, not served by any
// registry): holds the buffer durations the app configures. The stand-in player buffers nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl {
    public final DefaultAllocator allocator;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;

    private DefaultLoadControl(Builder builder) {
        allocator = builder.allocator;
        bufferForPlaybackMs = builder.bufferForPlaybackMs;
        bufferForPlaybackAfterRebufferMs = builder.bufferForPlaybackAfterRebufferMs;
    }

    public static final class Builder {
        private DefaultAllocator allocator;
        private int bufferForPlaybackMs;
        private int bufferForPlaybackAfterRebufferMs;

        public Builder setAllocator(DefaultAllocator allocator) {
            this.allocator = allocator;
            return this;
        }

        /** The app passes these two of the real method's four durations. */
        public Builder setBufferDurationsMs(int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(this);
        }
    }
}
