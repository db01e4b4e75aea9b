package com.lorrenia.framework.log;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.CollectionHelper;
import com.lorrenia.framework.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据上报入口
 */
public class Analytics {

    public static int limit = 20;
    private static Analytics instance;

    private Analytics() {

    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }


    public static void init() {
        LogReporter.INSTANCE.uploadLogs();
    }

    public static void trackEvent(String pageId, String objectId, String source, Map<String, Object> extraData) {
        sendEvent(pageId, "click", objectId, source, extraData);
    }

    public static void trackClick(String pageId, Map<String, Object> extraData) {
        // The pageId argument is sent in the object slot. Page name and source come from the top
        // activity at call time.
        sendEvent(StateManager.getInstance().getTopPageName(), "click", pageId, StateManager.getInstance().getTopPageSource(), extraData);
    }

    public static void trackPerformance(String pageId, Map<String, Object> extraData) {
        sendEvent(pageId, "performance", null, null, extraData);
    }

    public static void trackPlay(String pageId, String objectId, String sourceId, Map<String, Object> extraData) {
        sendEvent(pageId, "play", objectId, sourceId, extraData);
    }


    public static void trackShow(String pageId, String objectId, String sourceId, Map<String, Object> extraData) {
        sendEvent(pageId, "show", objectId, sourceId, extraData);
    }

    /**
     * 追踪接收数据
     */
    public static void trackReceive(String pageId, String source, Map<String, Object> extraData) {
        // source goes into the object slot and the source slot stays null. trackDismiss does the
        // same.
        sendEvent(pageId, "receive", source, null, extraData);
    }

    /**
     * 追踪dismiss
     */
    public static void trackDismiss(String pageId, String source, Map<String, Object> extraData) {
        sendEvent(pageId, "dismiss", source, null, extraData);
    }

    /**
     * 追踪禁止请求
     */
    public static void trackForbidden(String pageId, Map<String, Object> extraData) {
        sendEvent(pageId, "forbidden", null, null, extraData);
    }

    /**
     * 追踪注册
     */
    public static void trackRegister(String pageId, String objectId, Map<String, Object> extraData) {
        sendEvent(pageId, "register", objectId, null, extraData);
    }

    /**
     * 追踪API日志
     */
    public static void trackApi(String pageId, String objectId, String sourceId, long startTime, long loadingTime, String action, long size, int index, String reason, String protocol, long rtt) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("provider", NetworkUtils.getOperatorName(App.INSTANCE));
        extra.put("start_time", startTime);
        extra.put("loading_time", loadingTime);
        extra.put("action", action);
        extra.put("size", size);
        extra.put("index", index);
        extra.put("protocol", protocol);
        extra.put("support_quic", false);
        extra.put("rtt", rtt);
        // The reason key is left out when reason is null or empty.
        if (!TextUtils.isEmpty(reason)) {
            extra.put("reason", reason);
        }
        // Argument order: sourceId fills the object slot and objectId fills the source slot.
        sendEvent(pageId, "api", sourceId, objectId, extra);
    }

    public static void trackAppCreate() {
        Map<String, Object> extra = new ArrayMap<>();
        // The timestamp is in seconds, not milliseconds.
        extra.put("start_timestamp", System.currentTimeMillis() / 1000);
        sendEvent(null, "application_create", null, null, extra);
    }

    public static void sendEvent(String pageId, String action, String objectId, String sourceId, Map<String, Object> extraData) {
        try {
            // Any throwable from the reporter is printed and swallowed, so tracking never throws
            // to the caller.
            LogReporter.INSTANCE.recordLog(pageId, action, objectId, sourceId, extraData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * startTime is in milliseconds. duration is truncated to whole seconds, e.g. start 1000 and
     * finish 62500 give 61.
     */
    public static Map<String, Object> buildVisitData(long startTime) {
        Map<String, Object> visitData = new HashMap<>();
        visitData.put("action", "visit");
        long finishTime = System.currentTimeMillis();
        visitData.put("start_timestamp", startTime);
        visitData.put("end_timestamp", finishTime);
        visitData.put("duration", (finishTime - startTime) / 1000);
        return visitData;
    }

    /**
     * 登录结果
     */
    public static void trackLoginResult(boolean success, String action) {
        Map<String, Object> params = CollectionHelper.buildMap("result", success ? "success" : "failed",
                "action", action);
        sendEvent("login_page", "request", "deeplink", "login_page", params);
    }

    /**
     * 数据结果
     */
    public static void trackDeferDeeplink(String from, String action, boolean isAlive) {
        Map<String, Object> params = CollectionHelper.buildMap("link_from", from,
                "hasLoadPopular", AppPreferences.INSTANCE.getHasLoadPopular(),
                "action", action,
                "is_alive", isAlive);
        sendEvent("splash", "request", "defer_deeplink", "splash", params);
    }
    /**
     * af归因参数
     */
    public static void trackAppsFlyerInstall(Map<String, String> param) {
        Map<String, Object> params = new HashMap<>();
        Iterator<String> it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // Keys without the af_ prefix are wrapped, so "campaign" becomes "af_campaign_qm". A
            // null key throws here.
            if (!key.startsWith("af_")) {
                params.put("af_" + key + "_qm", param.get(key));
            } else {
                params.put(key, param.get(key));
            }

        }
        sendEvent("af_page", "api", "install", "af_page", params);
    }

    public static void trackFollow(String page, String source, Map<String, Object> params) {
        new StringBuilder("page = ").append(page).append(" source = ").append(source);
        // "follow" fills the object slot, and trackEvent records the event as a click.
        Analytics.trackEvent(page, "follow", source, params);
    }

    public static void trackQuit(String page, String fromWhere, String state, Map<String, Object> params) {
        Analytics.sendEvent(page, "quit", fromWhere, state, params);
    }
}
