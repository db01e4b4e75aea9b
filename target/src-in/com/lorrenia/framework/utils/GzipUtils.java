package com.lorrenia.framework.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {

    public static String gzipCompress(String data) {
        try {
            // Null or empty input, and any failure, return "".
            if (!TextUtils.isEmpty(data)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(data.getBytes("UTF-8"));
                gzip.flush();
                // Closing writes the gzip trailer, so it must come before the bytes are read.
                gzip.close();
                // ISO-8859-1 maps each byte to one char, so the compressed bytes survive inside
                // the String.
                return out.toString("ISO-8859-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
