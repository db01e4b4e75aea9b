package com.lorrenia.starmaker.web;

import android.webkit.CookieManager;

/**
 * Sets WebView cookies for one URL.
 */
final class CookieUtils {

    private CookieUtils() {
    }

    /**
     * nameValues alternate cookie name and value; a null value sets the cookie empty. The cookies
     * are written to the WebView cookie store at once, marked Secure so that they are sent over
     * https only.
     */
    static void setCookies(String url, String... nameValues) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            String value = nameValues[i + 1] == null ? "" : nameValues[i + 1];
            cookieManager.setCookie(url, nameValues[i] + "=" + value + "; Secure");
        }
        cookieManager.flush();
    }
}
