/*
 * Receives Firebase messages and routes them to PushNotificationManager, and reruns
 * FcmTopicThread's work when the token changes.
 */
package com.lorrenia.starmaker.push;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorrenia.framework.log.Analytics;

import java.util.Map;

import io.reactivex.schedulers.Schedulers;

public class SMFcmListenerService extends FirebaseMessagingService {

    private static final String tag = SMFcmListenerService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String,String> data = remoteMessage.getData();
        if (data != null) {
            String msg = null;
            try {
                msg = data.get("message");
            } catch (Exception ignore) {

            }
            // A "message" containing "appId" sends the whole RemoteMessage to handleRemoteMessage.
            // An empty message, or one without "appId", goes to handleJson, and its exceptions are
            // swallowed; e.g. a missing "message" calls handleJson(null).
            if (TextUtils.isEmpty(msg) || !msg.contains("appId")) {
                try {
                    PushNotificationManager.INSTANCE.handleJson(msg);
                } catch (Exception e) {

                }
            } else {
                PushNotificationManager.INSTANCE.handleRemoteMessage(remoteMessage);
            }
        } else {
            Analytics.getInstance().trackReceive("push", "unknown", null);
            Analytics.getInstance().init();
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The thread is used only as a Runnable: its run executes on an io scheduler thread, and
        // no new thread is started.
        Schedulers.io().scheduleDirect(new FcmTopicThread());

    }
}
