package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class NetworkUtils {

    /**
     * Returns false on any exception, including a null context.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isActiveConnected = false;
            if (activeNetwork != null && activeNetwork.isConnected()) {
                isActiveConnected = (activeNetwork.getState() == NetworkInfo.State.CONNECTED);
            }
            // Falls back to the Wi-Fi network when the active one is not in the CONNECTED state.
            if (!isActiveConnected) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isActiveConnected = true;
                    }
                }
            }
            return isActiveConnected;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns "Wifi", "2G", "3G", "4G", "NoConnection", "Unknown" or the platform subtype name. A
     * null context or service gives "Unknown".
     */
    public static String getNetworkType(Context context) {
        String strNetworkType = "Unknown";
        ConnectivityManager cm = null;
        if (context != null) {
            try {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cm == null) {
            return strNetworkType;
        }
        NetworkInfo netInfo = null;
        try {
            netInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // A failed lookup is reported as "NoConnection", not "Unknown".
            return "NoConnection";
        }
        // Unlike isNetworkConnected, a network that is still connecting counts here.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "Wifi";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        strNetworkType = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        strNetworkType = "3G";
                        break;
                    case 16:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;

                    case 17:
                        strNetworkType = "3G";
                        break;
                    case 18:
                        strNetworkType = "4G";
                        break;
                    default:
                        // Unlisted subtypes return the platform name as is, so callers can see
                        // values outside the fixed labels.
                        if (!TextUtils.isEmpty(netInfo.getSubtypeName())) {
                            strNetworkType = netInfo.getSubtypeName();
                        } else {
                            strNetworkType = "Unknown";
                        }
                }
            } else {
                strNetworkType = "Unknown";
            }
        } else {
            strNetworkType = "NoConnection";
        }
        return strNetworkType;
    }

    /**
     * Requires a non-null context. Nothing here catches exceptions.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * True only when the active network is Wi-Fi. There is no fallback to a separate Wi-Fi lookup
     * as in isNetworkConnected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        return mWifi != null && mWifi.isConnectedOrConnecting() && mWifi.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True only for subtypes mapped to "4G", which are LTE and 18.
     */
    public static boolean is4gNetwork(Context context) {
        String strNetworkType = getNetworkType(context);
        return "4G".equals(strNetworkType);
    }

    /**
     * @return sim countryCode
     */
    public static String getSimCountryCode(Context context) {
        // Returns null for a null context or when the lookup throws.
        String countryCode = null;
        if(context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                countryCode = tm.getSimCountryIso();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return countryCode;
    }

    /**
     * @return sim operationCode
     */
    public static String getSimOperatorCode(Context context) {
        // Returns null for a null context or when the lookup throws.
        String operationCode = null;
        if(context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                operationCode = tm.getSimOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return operationCode;
    }
}
