/*
 * Adds one set of headers to every request before passing it on: device country and locale,
 * content languages, SIM operator code, CPU ABI, a per-request unique key, a user agent, JSON
 * Accept and Content-Type, an authorization value and a hex-encoded vid. Values come from device
 * utilities, the Router and SMValidater, and each optional one is left out when isValidHeaderValue
 * rejects it. Request.Builder.header replaces any existing header of the same name, so these
 * values override ones set earlier.
 */
package com.lorrenia.framework.network.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.router.Router;
import com.lorrenia.framework.signature.SMValidater;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一处理请求头
 */
public final class CommonHeaderInterceptor implements Interceptor {
    /**
     * Generated once per process when the class loads: a random UUID with its dashes removed, 32
     * hex characters, shared by the unique-key of every request.
     */
    private static final String requestId = UUID.randomUUID().toString().replace("-", "");

    // http请求头字段检查
    private static boolean isValidHeaderValue(String value) {
        // Rejects null or empty values, control characters other than tab, and anything from 0x7F
        // up, the same characters OkHttp refuses in header values. "en-US" passes, while a value
        // with a newline or a non-ASCII letter fails.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (c <= '\u001f' && c != '\t' || c >= '\u007f')
                return false;
        }
        return true;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();

        // qmcountry
        String qmcounrty = DeviceUtils3.getCountryCode();
        if (isValidHeaderValue(qmcounrty)) {
            requestBuilder.header("X-AppEngine-Country", qmcounrty);
        }

        // qmlocale
        String qmlocale = DeviceUtils3.getLocaleTag();
        if (isValidHeaderValue(qmlocale)) {
            requestBuilder.header("app-language", qmlocale);
        }

        // locale
        if (isValidHeaderValue(qmlocale)) {
            requestBuilder.header("locale", qmlocale);
        }

        // qmcontentlanguage
        ArrayList<String> qmcontentlanguage = DeviceUtils3.getSplitConfigList();
        StringBuilder result = new StringBuilder();
        // A comma follows each valid entry that is not at the last index, so ["en", "fr"] yields
        // "en,fr". The header is set even when the result is empty.
        for (int i = 0; i < qmcontentlanguage.size(); i++) {
            String temp = qmcontentlanguage.get(i);
            if (isValidHeaderValue(temp)) {
                result.append(temp);
                if (i != (qmcontentlanguage.size() - 1)) {
                    result.append(",");
                }
            }
        }
        requestBuilder.header("X-Content-Languages", result.toString());
        String qmcountryCode = DeviceUtils3.getCountryCode();
        if (isValidHeaderValue(qmcountryCode)) {
            requestBuilder.header("country", qmcountryCode);
        }

        long simSt = System.currentTimeMillis();
        String mcc_mnc = NetworkUtils.getSimOperatorCode(App.INSTANCE);
        if (isValidHeaderValue(mcc_mnc)) {
            requestBuilder.header("mcc_mnc", mcc_mnc);
        }
        new StringBuilder("devuser: cost ").append(System.currentTimeMillis() - simSt);

        //append cpu-abi
        String cpuAbi = DeviceUtils3.getCpuAbi();
        if (isValidHeaderValue(cpuAbi)) {
            requestBuilder.header("cpu-abi", cpuAbi);
        }

        // append unique-key
        StringBuilder uniqueKeyBuilder = new StringBuilder();
        uniqueKeyBuilder.append(requestId);
        uniqueKeyBuilder.append(System.nanoTime());
        // StringBuilder does not override hashCode, so the appended number is the builder's
        // identity hash, not a hash of its text. It may be negative and add a minus sign.
        final String uniqueKey = uniqueKeyBuilder.append(uniqueKeyBuilder.hashCode()).toString();
        if (isValidHeaderValue(uniqueKey)) {
            requestBuilder.header("unique-key", uniqueKey);
        }

        String userAgent = "";
        String ua = (String) Router.INSTANCE.open("app", "/getUserAgent");
        // The network type name is appended straight after the router's agent string with no
        // separator. The fallback applies only when the whole result is empty or holds a rejected
        // character.
        userAgent += ua == null ? "" : ua;
        ConnectivityManager cm = (ConnectivityManager) App.INSTANCE.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        userAgent += info != null ? info.getTypeName() : "";

        if (!isValidHeaderValue(userAgent)) {
            userAgent = "default-sm-ua";
        }
        requestBuilder.header("User-Agent", userAgent);


        String accept = "application/json";
        requestBuilder.header("Accept", accept).header("Content-Type", "application/json");

        // Authorization header
        String authorizeHeader = (String) Router.INSTANCE.open("app", "/getAuthorizationHeader", original);
        if (!TextUtils.isEmpty(authorizeHeader) && isValidHeaderValue(authorizeHeader)) {
            requestBuilder.header("Authorization", authorizeHeader);
        }

        byte[] vid = SMValidater.qmVid();
        if (vid != null && vid.length > 0) {
            requestBuilder.header("qmvid", toHex(vid));
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    private static String toHex(byte[] data) {
        String vid = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending: byte -1 gives "ff"
            // rather than "ffffffff". Single digits are padded, so {0x0A, 0xFF} becomes "0aff".
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            vid += hex;
        }
        return vid;
    }

}
