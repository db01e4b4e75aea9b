// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (Firebase Performance,
// not served here): enqueues the call as it stands, with no network trace recorded.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
