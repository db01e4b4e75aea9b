package com.lorrenia.starmaker.display;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Root checks for the event-log payload (EventLogger's "is_root").
 */
public final class RootChecker {
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    /**
     * True when any of the usual su or Superuser locations exists.
     */
    public static boolean checkRootPaths() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when "which su" finds an su binary on the PATH.
     */
    public static boolean checkSuBinary() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
