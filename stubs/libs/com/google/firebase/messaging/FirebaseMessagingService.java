// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, not
// served by Maven Central): the base of the app's FCM service. Each start intent is handled on
// the service's own worker thread, as FCM does: a com.google.firebase.MESSAGING_EVENT intent
// becomes onMessageReceived(RemoteMessage of its extras), a
// com.google.firebase.messaging.NEW_TOKEN intent becomes onNewToken(its "token" extra).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.google.firebase.MESSAGING_EVENT".equals(action)
                || "com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        }
    }

    /** Called on the worker thread for each received message; FCM's default does nothing. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called on the worker thread when a new token is made; FCM's default does nothing. */
    public void onNewToken(String token) {
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
