/*
 * Tells whether a type string exactly matches one of four video type names; null yields false.
 */
package com.lorrenia.starmaker.video;

public final class VideoTypeUtils {
    public static boolean isVideoType(String type) {
        return "video_native".equals(type)
                || "video_collab_invite".equals(type)
                || "video_collab_join".equals(type)
                || "video_freestyle".equals(type);
    }
}
