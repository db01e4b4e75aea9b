// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, not served by
// Maven Central): one received FCM message, read from the extras of its MESSAGING_EVENT intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The sender: the sender id, or "/topics/<name>" for a topic message. */
    public String getFrom() {
        return bundle.getString("from");
    }

    /**
     * The message's data payload: every string extra except FCM's own (from, message_type,
     * collapse_key and the google. and gcm. keys). Empty, never null, when there is none.
     */
    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !"from".equals(key) && !"message_type".equals(key) && !"collapse_key".equals(key)) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }
}
