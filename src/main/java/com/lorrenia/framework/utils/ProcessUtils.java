/*
 * Finds out which of the app's processes the code is running in. The process name is looked up
 * once, under double-checked locking on the class, and cached in a static field; a null result is
 * not kept, so the lookup runs again. isMainProcess compares the name with the package name, and
 * isCurrentProcess tests whether the name contains a given string.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 进程相关的工具方法
 */
public class ProcessUtils {

    /**
     * Null until the first lookup that returns a name.
     */
    static private String processName;

    /***
     * 是否为主进程
     *
     * @param context
     * @return
     */
    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(context.getPackageName(), getProcessName());
    }

    /**
     * 根据process的后缀名判断当前所在的process
     *
     * @param processName
     * @return
     */
    public static boolean isCurrentProcess(String processName) {
        String pn = getProcessName();
        // An empty or missing name gives false. contains is a substring test, so ":remote" matches
        // "com.example:remote" and any other name holding that text.
        return !TextUtils.isEmpty(pn) && pn.contains(processName);
    }

    /***
     * 获取当前进程的名称
     *
     * @return
     */
    private static String getProcessName() {
        if (processName == null) {
            synchronized (ProcessUtils.class) {
                if (processName == null) {
                    // API 28+ names the process without reading /proc (the JVM host has no /proc/<pid> for it).
                    processName = android.os.Build.VERSION.SDK_INT >= 28 ? android.app.Application.getProcessName() : readProcessCmdline(android.os.Process.myPid());
                }
            }
        }
        return processName;
    }

    /**
     * 从/proc文件系统中读取进程名
     *
     * @param pid
     * @return
     */
    private static String readProcessCmdline(int pid) {
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds the command line with its arguments separated by NUL characters, and
            // the process name comes first.
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = bufferedReader.readLine();
            // trim also strips the trailing NUL characters, since they fall below the space
            // character. Any error gives null.
            return TextUtils.isEmpty(processName) ? processName : processName.trim();
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return null;
    }
}
