/*
 * Turns a tapped push notification's launch intent into navigation. An intent carrying "sm_id"
 * opens a recording-play URL. Otherwise a JSON PushMessage is read from "key_data" and its cached
 * notification is removed. For a logged-in user the message is marked read on the server. Its
 * action URL is opened with push source and id appended, and the open is logged to analytics and
 * AppsFlyer. Both entry points return true only when a push was recognised. saveAlarmTime
 * separately records a formatted timestamp in the "common" preferences.
 */
package com.lorrenia.starmaker.common.push;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.common.push.PushMessage;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.CollectionHelper;
import com.lorrenia.framework.utils.GsonUtils;
import com.lorrenia.framework.utils.StringHelper;
import com.lorrenia.framework.utils.UrlBuilder;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.time.TimeUtils;
import com.lorrenia.starmaker.api.ApiCallback;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.common.config.PushSourceUtils;
import com.lorrenia.starmaker.config.ReadStatusBean;
import com.lorrenia.starmaker.push.positionmanage.NotificationCacheManager;
import com.lorrenia.starmaker.user.UserHelper;

public final class PushIntentHandler {
    public static boolean openSmPush(Activity activity) {
        Intent intent = activity.getIntent();
        String smid;
        try {
            // A failure while reading extras is reported to Bugly and treated as "not handled"
            // rather than crashing the launching activity.
            smid = intent.getStringExtra("sm_id");
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ignored) {
            }
            return false;
        }
        // Without an sm_id nothing is opened and false tells the caller this intent was not an sm
        // push.
        if (smid == null) {
            return false;
        }
        // The "push" argument marks the play URL as reached from a notification.
        String url = UrlBuilder.buildPlayRecordingUrl(smid, "push");
        UrlRouter.openUrlIfEnabled(activity, url);
        return true;
    }

    public final boolean handleNotificationIntent(Activity activity) {
        Intent intent = activity.getIntent();
        PushMessage message;
        try {
            // A missing "key_data" extra makes Gson return null, which falls through to the final
            // return false.
            message = GsonUtils.getGson().fromJson(intent.getStringExtra("key_data"), PushMessage.class);
            // With no id extra the default -1 is still passed to removeById.
            int notifyId = intent.getIntExtra("key_notify_id", -1);
            NotificationCacheManager.INSTANCE.removeById(notifyId);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ignored) {
            }
            return false;
        }
        // Both the message and its id are required; either missing means nothing is opened or
        // logged.
        if (message != null && message.messageId != null) {
            final String msgId = message.messageId;
            String userId = UserHelper.getUserId();
            // Read status is only patched for a logged-in user; the request runs asynchronously
            // and its outcome never affects the navigation below.
            if (!TextUtils.isEmpty(userId)) {
                ReadStatusBean body = new ReadStatusBean(true);
                ApiManager.getApi().updateNotification(AppUtils.getLocaleTag(), AppUtils.getDensityBucket(), userId, msgId, body)
                        .enqueue(new ApiCallback() {
                            @Override
                            public final void handleError(String message) {
                                message = "patch notification failed: " + message;
                            }

                            @Override
                            public final void handleSuccess(Object data) {
                            }
                        });
            }

            String url = message.actionUrl;
            if (!TextUtils.isEmpty(url)) {
                // The URL first gets the push source, then push_id set to the message id, before
                // routing.
                url = PushSourceUtils.appendPushSource(url);
                // messageId is non-null here but may be empty, in which case no push_id parameter
                // is added.
                if (!TextUtils.isEmpty(message.messageId)) {
                    url = StringHelper.appendQueryParam(url, "push_id", message.messageId);
                }
                UrlRouter.openUrlIfEnabled(activity, url);
            }
            String source = "push";
            // The event name becomes "push_mi_message" only when a Mi push token is stored and the
            // message came from "mi_message"; otherwise it stays "push".
            if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getMiPushToken()) && "mi_message".equals(message.source)) {
                source = "push_mi_message";
            }
            // Analytics run even when the message had no action URL to open.
            trackPushOpen(source, message);
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "opened_from_push_notification", null);
            return true;
        }
        return false;
    }

    /**
     * Logs the open event with the message fields, sends a "load" event for its action URL, stamps
     * the last content click time in milliseconds, then calls Analytics init.
     */
    private static void trackPushOpen(String event, PushMessage message) {
        Analytics.getInstance().trackEvent(event, null, null, CollectionHelper.buildMap(
                "push_id", message.messageId,
                "action", message.actionUrl,
                "source", message.source,
                "r_info", message.rInfo,
                "unique_id", message.uniqueId));
        Analytics.getInstance().sendEvent(null, "load", message.actionUrl, "push", null);
        AppPreferences.INSTANCE.setLastContentClick(System.currentTimeMillis());
        Analytics.getInstance().init();
    }

    /**
     * Any formatting or storage failure is ignored; commit writes the value synchronously.
     */
    public static void saveAlarmTime(long time) {
        try {
            String formatted = TimeUtils.formatDateWithPattern(Long.valueOf(time), "MM-dd hh:mm:ss");
            SharedPreferences preferences = App.INSTANCE.getSharedPreferences("common", 0);
            preferences.edit().putString("key_alarm_notification_time", formatted).commit();
        } catch (Exception ignored) {
        }
    }
}
