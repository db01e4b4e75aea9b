package com.lorrenia.framework.log;

import com.lorrenia.framework.utils.CollectionHelper;

import java.util.HashMap;

public class LaunchTracker {

    private static final String tag = LaunchTracker.class.getSimpleName();

    public static void trackColdBoot(long coldBootTime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cold_boot_time", coldBootTime);
        // Cold boot is recorded twice: as a splash performance event and as an app_launch load
        // event carrying the same value as loading_time. Hot boot records only the first.
        Analytics.getInstance().trackPerformance("splash", map);
        Analytics.getInstance().sendEvent("app_launch", "load", null, null, CollectionHelper.buildMap("loading_time", coldBootTime));
    }

    public static void trackHotBoot(long hotBootTime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("hot_boot_time", hotBootTime);
        Analytics.getInstance().trackPerformance("splash", map);
    }
}
