/*
 * Handles an uncaught exception in up to three steps. On API Lollipop through N_MR1, a
 * NullPointerException with a Chromium ContentViewCoreImpl.destroy frame is only posted to Bugly
 * with the top page name and goes no further. Otherwise a report with version name, device info
 * and stack traces is appended to a time-named file under AppPreferences.crashLogDir. The
 * exception is then passed to the handler given to the constructor.
 */
package com.lorrenia.starmaker.display;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.starmaker.common.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the uncaught exceptions to a file in the crash log directory,
 * then hands them on to the previous handler
 */
public final class CrashLogWriter implements Thread.UncaughtExceptionHandler {
    /**
     * May be null, in which case the exception stops here after logging.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashLogWriter(Thread.UncaughtExceptionHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Stays empty in reports until setVersionName receives a non-null name.
     */
    public static String versionName = "";

    public static void setVersionName(String name) {
        if (name != null)
            versionName = name;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {

            boolean crashHandled = false;

            // The range is inclusive at both ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                if (e instanceof NullPointerException) {
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        if (stackTraceElement != null && stackTraceElement.toString().startsWith("org.chromium.content.browser.ContentViewCoreImpl.destroy(ContentViewCoreImpl.java")) {
                            BuglyLog.v("PAGE", StateManager.getInstance().getTopPageName());
                            CrashReport.postCatchedException(e);
                            crashHandled = true;
                            break;
                        }
                    }
                }
            }

            // Returning here means the wrapped handler never sees this exception.
            if (crashHandled) {
                return;
            }

            if (e != null) {
                /** save to the crash log directory **/
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    Throwable cause = e.getCause();
                    // Only the direct cause is printed a second time.
                    if (null != cause) {
                        cause.printStackTrace(pw);
                        cause.getCause();
                    }
                    pw.close();
                    StringBuilder sb = new StringBuilder();
                    sb.append("VersionName = " + versionName + "\n");
                    sb.append(" Device Info = " + Build.PRODUCT + "/" + Build.MODEL + "/SDK=" + Build.VERSION.SDK_INT + "\n");
                    sb.append(" Exception info = \n" + sw.toString());

                    // Names have second precision, and the stream opens in append mode, so crashes
                    // within the same second go to one file.
                    String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String logDir = AppPreferences.crashLogDir;
                    // With no directory configured, no file is written but the exception is still
                    // delegated.
                    if(!TextUtils.isEmpty(logDir)) {
                        PrintWriter out = null;
                        try {
                            File dir = new File(logDir);
                            // mkdir creates only the last path level; if a parent is missing the
                            // file open fails and that failure is swallowed.
                            if (!dir.exists()) dir.mkdir();
                            File file = new File(logDir, "crash_" + time + ".txt");
                            out = new PrintWriter(new FileOutputStream(file, true), true);
                            out.println();
                            out.println(sb.toString());
                        } catch (Exception e2) {
                        } finally {
                            if(null != out) {
                                out.close();
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }

            /** use the default Handler **/
            if (defaultHandler != null) {
                // Delegation comes after the file is written, so the report exists before the
                // wrapped handler runs.
                defaultHandler.uncaughtException(thread, e);
            }
        } catch (Throwable t) {
        }
    }


}
