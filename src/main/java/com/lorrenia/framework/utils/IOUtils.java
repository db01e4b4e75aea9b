package com.lorrenia.framework.utils;

import java.io.Closeable;

public final class IOUtils {

    /**
     * Closes c, ignoring null and any exception from close().
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
