/*
 * Rewrites a GlideUrl before it is fetched. On API 18+ it adds a support=webp parameter to URLs
 * that match the host pattern. It then lowers the width in a tools/im/<w>x/ path segment to a
 * fixed bucket. A width set through UrlWidthOptions takes precedence over the view width Glide
 * supplies. Every URL returned, except when the input string is null, is a CacheKeyUrl.
 */
package com.lorrenia.glidesdk.network;

import android.os.Build;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.lorrenia.glidesdk.options.UrlWidthOptions;
import com.lorrenia.glidesdk.url.CacheKeyUrl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片链接重定向
 * 带 tools/im/ 路径的图片，服务器支持图片裁剪
 */
public class ImageUrlResizer {
    private static final String tag = ImageUrlResizer.class.getSimpleName();

    private static Pattern sizedPathPattern = Pattern.compile("tools/im/[0-9]*x?[0-9]*/");
    private static Pattern numberPattern = Pattern.compile("[0-9]+");
    private static Pattern webpHostPattern = Pattern.compile("media\\.example.*(((?<!\\.9)\\.png)|(\\.jpg)|(\\.jpeg))");

    // 可用的宽度分层
    private static final int[] widthBuckets = {50, 100, 150, 200, 300, 400, 500, 600, 720, 800, 1000};

    private ImageUrlResizer() {
    }

    /**
     * 构建一个指定宽度的图片链接
     *
     * @param url     提供原始图片链接
     * @param width   要求图片的显示宽度,如果小于或等于0,则不调整宽度
     * @param options glide options
     * @return 图片链接
     */
    static GlideUrl buildUrl(GlideUrl url, int width, Options options) {
        String urlString = url.toStringUrl();
        if (urlString == null) {
            return url;
        }
        // API>=18 并且链接匹配时开启 Webp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && webpHostPattern.matcher(urlString).find()
                && !urlString.contains("support=webp")) {
            // Picks the separator so an existing query keeps its parameters: a.jpg becomes
            // a.jpg?support=webp, and a.jpg?x=1 becomes a.jpg?x=1&support=webp.
            if (urlString.contains("?")) {
                urlString += "&support=webp";
            } else {
                urlString += "?support=webp";
            }
        }

        // options 中的宽度参数优先, 小于或等于 0 则不使用
        Integer glideW = options.get(UrlWidthOptions.getUrlWidthOption());
        if (glideW != null && glideW > 0) {
            return new CacheKeyUrl(resizeUrl(urlString, glideW));
        }
        if (width <= 0) {
            return new CacheKeyUrl(urlString);
        }
        Matcher sizedPathMatcher = sizedPathPattern.matcher(urlString);
        if (sizedPathMatcher.find()) {
            // A segment such as tools/im/x/ matches the pattern but has no digits, so
            // parseFirstNumber throws and the URL stays unchanged.
            try {
                int numberWidth = parseFirstNumber(sizedPathMatcher.group());
                width = pickBucket(widthBuckets, width);
                // Only shrinks. With tools/im/800x/ and a view width of 350, the bucket is 300 and
                // the path becomes tools/im/300x/, while an existing 200x is kept.
                if (numberWidth == 0 || numberWidth > width) {
                    // 如果原始链接没有宽度,或原始宽度大于需要的宽度,则按需要宽度重新组建路径
                    String resizedUrl = sizedPathMatcher.replaceFirst("tools/im/" + width + "x/");
                    return new CacheKeyUrl(resizedUrl);
                }
            } catch (Exception ignored) {
                // 解析失败则保持原链接
            }
        }
        return new CacheKeyUrl(urlString);
    }

    /**
     * 重置 url width
     */
    public static String resizeUrl(String url, int width) {
        // Same rewrite as the end of buildUrl, without the webp step or the CacheKeyUrl wrapping.
        Matcher sizedPathMatcher = sizedPathPattern.matcher(url);
        if (sizedPathMatcher.find()) {
            try {
                int numberWidth = parseFirstNumber(sizedPathMatcher.group());
                width = pickBucket(widthBuckets, width);
                if (numberWidth == 0 || numberWidth > width) {
                    url = sizedPathMatcher.replaceFirst("tools/im/" + width + "x/");
                }
            } catch (Exception ignored) {
                // 解析失败则保持原链接
            }
        }
        return url;
    }

    /**
     * 解析字符串最左边的数字
     *
     * @param str 一般是如 "/100x/" 的字符串
     * @return 解析出的数字, 本方法可能会抛出异常, IllegalArgumentException:字符串中找不到数字
     */
    private static int parseFirstNumber(String str) {
        Matcher numberMatcher = numberPattern.matcher(str);
        if (numberMatcher.find()) {
            return Integer.parseInt(numberMatcher.group());
        }
        throw new IllegalArgumentException("not find number");
    }



    /**
     * 从buckets中,按需要的宽度,取出最合适的宽度
     * 取不大于need的bucket值中具有最大值的bucket值
     * 如果不存在这个bucket值,则返回第一个bucket值; buckets为空时返回need
     */
    private static int pickBucket(int[] buckets, int need) {
        if (buckets == null || buckets.length == 0) return need;

        // Walks the ascending buckets and stops at the first one above need. For example, need 350
        // yields 300, need 2000 yields 1000, and need 30 yields the first bucket, 50, even though
        // it is larger.
        int realWidth = buckets[0];
        for (int i : buckets) {
            if (need < i) {
                break;
            }
            realWidth = i;
        }
        return realWidth;
    }
}
