package com.lorrenia.framework.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 监听网络变化
 */
public final class NetworkMonitor {

    private static NetworkMonitor instance;

    public Context context;

    // 0: 无网络, 1: Wi-Fi, 2: 移动网络
    int networkType = 0;

    public NetworkReceiver receiver;

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept. Contexts passed later are ignored.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Uploads logs on power connect, on user unlock, and when connectivity changes to a different
     * type that is not 0.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_POWER_CONNECTED, action)) {
                LogReporter.INSTANCE.uploadLogs();
            } else if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                int pastType = networkType;
                refreshNetworkType();
                // Losing the network (type 0) does not upload. Switching from Wi-Fi to mobile
                // does.
                if (pastType != networkType && networkType != 0) {
                    LogReporter.INSTANCE.uploadLogs();
                }
            } else if (TextUtils.equals(Intent.ACTION_USER_PRESENT, action)) {
                LogReporter.INSTANCE.uploadLogs();
            }
        }
    }

    /**
     * 获取网络类型并加以区分
     * 1)       Wi-Fi：wifi网络
     * 2)       移动网络
     */
    public final void refreshNetworkType() {
        // The receiver calls this, so the monitor must have been created with a non-null context.
        if (context == null) {
            throw new NullPointerException("context is null !");
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            try {
                // A failure here leaves networkInfo null, which counts as no network.
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                //DO NOTHING
            }
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            networkType = 0;
            return;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            networkType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE
                || nType == ConnectivityManager.TYPE_MOBILE_MMS
                || nType == ConnectivityManager.TYPE_MOBILE_DUN
                || nType == ConnectivityManager.TYPE_MOBILE_HIPRI
                || nType == ConnectivityManager.TYPE_MOBILE_SUPL
                || nType == ConnectivityManager.TYPE_WIMAX) {
            // Types outside these lists leave networkType at its previous value.
            networkType = 2;
        }
    }
}
