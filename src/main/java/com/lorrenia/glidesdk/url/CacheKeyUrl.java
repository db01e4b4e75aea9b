/*
 * A GlideUrl whose cache key is the URL's path and query rather than the full string, so the same
 * path under another host or scheme maps to the same entry.
 */
package com.lorrenia.glidesdk.url;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.MalformedURLException;

public class CacheKeyUrl extends GlideUrl {

    private static final String tag = CacheKeyUrl.class.getSimpleName();

    public CacheKeyUrl(String url) {
        super(url);
    }

    /**
     * 去掉协议和域名, 以路径和参数作为缓存键
     */
    @Override
    public final String getCacheKey() {
        try {
            String fileName = super.toURL().getFile();
            return fileName.isEmpty() ? super.getCacheKey() : fileName;
        } catch (MalformedURLException e) {
            return super.getCacheKey();
        }
    }
}
