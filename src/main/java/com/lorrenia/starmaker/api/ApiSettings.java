/*
 * Holds a process-wide mutable switch that ApiErrorReporter reads before each error report.
 */
package com.lorrenia.starmaker.api;

public final class ApiSettings {
    public static boolean reportingEnabled = true;
}
