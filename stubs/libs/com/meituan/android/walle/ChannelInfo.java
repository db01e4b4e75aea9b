// Stand-in for com.meituan.android.walle.ChannelInfo (Walle, not served on Maven Central): the
// channel name written into an APK, with the extra entries stored beside it.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
