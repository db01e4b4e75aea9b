/*
 * Tests the crash handling installed at start-up. This covers CrashMonitor as the default uncaught
 * handler, CrashReportConsumer as RxJava's error handler, the crash log files, and two rules kept
 * under the fast_crash and sequence_crash preference keys. A crash on a real thread runs under a
 * SecurityManager that refuses process exit, so Bugly's handler can finish without ending the test
 * JVM. The other tests call uncaughtException directly and read the reports back from LOGS by
 * page, so tearDown empties both keys for later tests in the same process.
 */
package com.lorrenia.starmaker.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrenia.framework.database.LogDatabase;
import com.lorrenia.starmaker.LogEvent;
import com.lorrenia.starmaker.LogsDao;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.starmaker.common.AppPreferences;
import com.lorrenia.starmaker.common.state.ApplicationLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K2: the crash handlers ApplicationLoader installs, and the fast and sequence crash rules. */
@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {
    @After
    public void tearDown() {
        // These preferences outlive the test here (one process for all); the next start would read them.
        AppPreferences.getInstance().saveString("fast_crash", "");
        AppPreferences.getInstance().saveString("sequence_crash", "");
    }

    /**
     * Bugly's handler ends a crash by ending the process; here that exit is refused so the test
     * lives on. Returns whether Bugly asked for it, i.e. handled the crash to its end.
     */
    private static boolean crashOnAThread(String message) throws InterruptedException {
        // Written on the crashing thread inside checkExit and read after join, so an atomic
        // carries it across threads.
        AtomicBoolean buglyEnded = new AtomicBoolean();
        // checkPermission allows everything, so installing the manager blocks none of the test's
        // own calls; only exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // True only when a com.tencent.bugly frame is on the stack of the exit call; an
                // exit from anywhere else leaves it false.
                buglyEnded.set(Arrays.stream(Thread.currentThread().getStackTrace())
                        .anyMatch(frame -> frame.getClassName().startsWith("com.tencent.bugly.")));
                // Throwing is what refuses the exit and lets the thread end normally.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException(message);
            });
            thread.start();
            // join returns only after the uncaught handler chain has finished on that thread, so
            // the flag is final when read.
            thread.join();
        } finally {
            // Removed in finally, so a failure here cannot leave exit blocked for the tests that
            // follow.
            System.setSecurityManager(null);
        }
        return buglyEnded.get();
    }

    private static JSONObject params(String page) throws Exception {
        List<LogEvent> rows = LogDatabase.INSTANCE.getLogsDao().queryBuilder()
                .where(LogsDao.Properties.data.like("%\"page\":\"" + page + "\"%")).list();
        // Exactly one row per page; a second row would mean another report reached LOGS.
        assertEquals(1, rows.size());
        return new JSONObject(rows.get(0).data).getJSONObject("params");
    }

    @Test
    public void anUncaughtCrashIsWrittenToTheCrashLogAndHandedToBugly() throws Exception {
        // Waits for the loader to set the crash log directory, which shows that the handlers are
        // installed.
        Screens.settleUntil(() -> AppPreferences.crashLogDir != null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashMonitor);
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof CrashReportConsumer);

        assertTrue(crashOnAThread("k2 crash on start"));

        boolean written = false;
        for (File log : new File(AppPreferences.crashLogDir).listFiles()) {
            // Any file containing the message counts, because other crashes in the same process
            // also write files here.
            written |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("k2 crash on start");
        }
        assertTrue(written);
    }

    @Test
    public void aSecondFastCrashAndACrashSoonAfterAnotherAreReported() throws Exception {
        // Set to false so the final assertion shows that the fast-crash report turned it back to
        // true.
        com.lorrenia.framework.prefs.AppPreferences.INSTANCE.setCheckUpgradeForceable(false);
        LogDatabase.INSTANCE.getLogsDao().deleteAll();
        CrashMonitor monitor = new CrashMonitor();
        Field launchTime = CrashMonitor.class.getDeclaredField("launchTime");
        launchTime.setAccessible(true);
        // launchTime is a private static set to now, so the crashes below count as happening right
        // after launch.
        launchTime.set(null, System.currentTimeMillis());
        // The last launch also crashed fast.
        AppPreferences.getInstance().saveString("fast_crash", "crash:last launch, time:1");

        // With fast_crash already saved from the last launch, this crash reports it and saves one
        // timestamp under sequence_crash.
        monitor.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
        String first = AppPreferences.getInstance().getString("sequence_crash", "");
        // One saved crash looks like [{"timestamp":123}], a JSON array holding a single timestamp
        // object.
        assertTrue(first, first.matches("\\[\\{\"timestamp\":\\d+}]"));
        // A second crash soon after the first reports the saved sequence and clears the key.
        monitor.uncaughtException(Thread.currentThread(), new IllegalStateException("second"));

        Screens.settleUntil(() -> LogDatabase.INSTANCE.getLogsDao().count() >= 2);
        assertEquals("crash:last launch, time:1", params("fastCrashInfo").getString("fastCrashInfo"));
        // The sequence reported is exactly the value saved after the first crash.
        assertEquals(first, params("frequentlyCrashInfo").getString("faequentlyCrashInfo"));
        assertEquals("", AppPreferences.getInstance().getString("sequence_crash", "?"));
        assertTrue(com.lorrenia.framework.prefs.AppPreferences.INSTANCE.getCheckUpgradeForceable());
    }

    @Test
    public void aCrashSoonAfterACrashAndARestartIsReported() throws Exception {
        Screens.settleUntil(() -> AppPreferences.crashLogDir != null);
        LogDatabase.INSTANCE.getLogsDao().deleteAll();
        // This crash is saved under sequence_crash, as a process's last crash would be before a
        // restart.
        new CrashMonitor().uncaughtException(Thread.currentThread(), new IllegalStateException("before the restart"));
        String saved = AppPreferences.getInstance().getString("sequence_crash", "");

        // The next start: loader 0 installs a new monitor with the saved crash read back.
        StateManager.getInstance().registerLoader(new ApplicationLoader());
        // Loader 0 installs a new monitor and reads sequence_crash back into its recentCrashes.
        StateManager.getInstance().runLoader(0, null);
        CrashMonitor restarted = (CrashMonitor) Thread.getDefaultUncaughtExceptionHandler();
        assertEquals(1, restarted.recentCrashes.size());

        // Only this monitor: earlier tests' monitors in this process are chained behind it.
        restarted.crashHandler = null;
        // A crash soon after the saved one reports the sequence that was saved before the restart.
        restarted.uncaughtException(Thread.currentThread(), new IllegalStateException("after the restart"));
        Screens.settleUntil(() -> LogDatabase.INSTANCE.getLogsDao().count() >= 1);
        assertEquals(saved, params("frequentlyCrashInfo").getString("faequentlyCrashInfo"));
    }
}
