package com.lorrenia.starmaker.display;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric runs every test of a JVM in one class loader, so the process-wide monitors the app
 * installs once at start (NetworkMonitor with its receiver, ActivityForegroundTracker with its
 * lifecycle callbacks) would stay bound to the first test's application and never see a later
 * test's broadcasts or activities. Before each test's
 * application is created this puts them back to "not created yet", as in a new process.
 * Registered in META-INF/services.
 */
public final class FreshMonitors implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {
            "com.lorrenia.framework.log.NetworkMonitor",
            "com.lorrenia.starmaker.display.ActivityForegroundTracker"};

    @Override
    public void onSetupApplicationState() {
        try {
            for (String name : SINGLETONS) {
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // Glide refuses ViewTarget.setTagId (which the app's ApplicationLoader calls at start)
            // once any view request was made in the process; a later test's start would fail there.
            Field tagUsed = Class.forName("com.bumptech.glide.request.target.ViewTarget").getDeclaredField("isTagUsedAtLeastOnce");
            tagUsed.setAccessible(true);
            tagUsed.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
