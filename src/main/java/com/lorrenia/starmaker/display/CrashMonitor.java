/*
 * Uncaught-exception handler that detects two crash patterns before delegating to crashHandler. A
 * crash within 10 seconds of class initialisation is a fast crash: the first is stored in
 * "fast_crash", and the next one clears RxCache memory, resets that value, forces an upgrade check
 * and reports the stored text. A crash within 20 seconds of any earlier crash in recentCrashes is
 * a sequence crash: it gets the same clearing and a report of "sequence_crash". Otherwise the
 * crash list is saved as JSON under that key.
 */
package com.lorrenia.starmaker.display;

import android.text.TextUtils;

import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.rx.RxCache;
import com.lorrenia.starmaker.common.AppPreferences;

import java.util.ArrayList;

/**
 * crash监控记录类
 */
public final class CrashMonitor implements Thread.UncaughtExceptionHandler {
    
    /**
     * Captured when the class is first initialised; fast crashes are measured against it.
     */
    private static long launchTime = System.currentTimeMillis();
    /**
     * In-memory history for the current process; entries are never removed.
     */
    public ArrayList<CrashRecord> recentCrashes;
    /**
     * Must be assigned by the caller; while null, exceptions end in this handler.
     */
    public CrashLogWriter crashHandler;
    
    public CrashMonitor() {
        recentCrashes = new ArrayList<>();
    }
    
    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        if (e == null) {
            return;
        }
        
        try {
            CrashRecord cr = CrashRecord.create(e);
            // fast_crash persists across launches: a crash 3 s after one launch is stored, and a
            // crash 5 s after the next launch finds it and reports it.
            String fastCrash = AppPreferences.getInstance().getString("fast_crash", "");

            // Fast crash
            boolean isFastCrash = Math.abs(cr.timestamp - launchTime) < 10000;
            if (isFastCrash) {
                if (TextUtils.isEmpty(fastCrash)) {
                    AppPreferences.getInstance().saveString("fast_crash", cr.toString());
                } else {
                    RxCache.getInstance().clearMemory();
                    AppPreferences.getInstance().saveString("fast_crash", "");
                    com.lorrenia.framework.prefs.AppPreferences.INSTANCE.setCheckUpgradeForceable(true);
                    reportCrashEvent("fastCrashInfo", fastCrash, "fastCrashInfo");
                }
            }

            // Sequence crash
            boolean isSequenceCrash = false;
            if (recentCrashes != null && recentCrashes.size() > 0) {
                for (CrashRecord cra : recentCrashes) {
                    // Example: earlier crash at 1000 ms and this one at 15000 ms differ by 14000,
                    // under 20000, so it is a sequence crash.
                    isSequenceCrash = Math.abs(cr.timestamp - cra.timestamp) < 20000;
                    if (isSequenceCrash) {
                        break;
                    }
                }
            }
            // Recorded after the check (adding inside the loop above kept an empty list empty).
            recentCrashes.add(cr);
            if (isSequenceCrash) {
                RxCache.getInstance().clearMemory();
                com.lorrenia.framework.prefs.AppPreferences.INSTANCE.setCheckUpgradeForceable(true);
                // The report reads the list saved by an earlier non-sequence crash before the key
                // is emptied.
                reportCrashEvent("frequentlyCrashInfo", AppPreferences.getInstance().getString("sequence_crash", ""), "faequentlyCrashInfo");
                // Cleared after the report has read it.
                AppPreferences.getInstance().saveString("sequence_crash", "");
            } else {
                if (recentCrashes != null && recentCrashes.size() > 0) {
                    // Saved as the JSON list that ApplicationLoader reads back at the next start.
                    AppPreferences.getInstance().saveString("sequence_crash", JsonUtils.toJson(recentCrashes));
                }
            }
        } catch (Exception e2) {
        }
        
        // Delegation happens even when the bookkeeping above threw, since that exception is caught
        // first.
        if(crashHandler != null) {
            crashHandler.uncaughtException(t, e);
        }
    }
    
    /**
     * Logs one extra key-value pair as a show event, then blocks the crashing thread for one
     * second after trackShow returns.
     */
    private static void reportCrashEvent(String type, String value, String source) {
        androidx.collection.ArrayMap<String, Object> extra = new androidx.collection.ArrayMap<>(2);
        extra.put(source, value);
        Analytics.getInstance().trackShow(type, null, null, extra);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public static class CrashRecord {
        /**
         * transient, so Java serialisation skips it and the saved crash list carries timestamps
         * but not throwables.
         */
        transient Throwable throwable;
        long      timestamp;
        static CrashRecord create(Throwable throwable) {
            return new CrashRecord(throwable);
        }
        
        private CrashRecord(Throwable throwable) {
            this.throwable = throwable;
            // Milliseconds at record creation, used as the crash time in both window checks.
            timestamp = System.currentTimeMillis();
        }
        
        @Override
        public String toString() {
            // Produces text such as "crash:<message>, time:<millis>"; a null message appears as
            // "null".
            StringBuilder sb = new StringBuilder();
            sb.append("crash:");
            sb.append(throwable.getMessage());
            sb.append(", time:");
            sb.append(timestamp);
            return sb.toString();
        }
    }
}
