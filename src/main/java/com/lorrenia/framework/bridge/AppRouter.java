/*
 * Static facade that turns app-level requests into `Router.INSTANCE.open` calls, using the module
 * name "app" (or "user" for the content language) and a path string, followed by any arguments.
 * Query methods convert the returned Object into a typed value and fall back to false, null or an
 * empty string. Action methods ignore the result. Some calls are wrapped in try/catch so that a
 * routing failure is only printed and never reaches the caller.
 */
package com.lorrenia.framework.bridge;

import android.content.Context;

import com.lorrenia.framework.router.Router;

import java.util.Locale;

public final class AppRouter {

    public static boolean isApiLoggingEnabled() {
        Object localeObject = Router.INSTANCE.open("app", "/config/enableApiLogging");
        // A null result yields false; any other result is unboxed as a Boolean.
        return localeObject != null && ((boolean) localeObject);
    }

    public static Locale getDeviceLocale() {
        Object localeObject = Router.INSTANCE.open("app", "/getDeviceLocale");
        // The instanceof check turns a null result, or any non-Locale result, into null.
        return (localeObject instanceof Locale) ? (Locale) localeObject : null;
    }

    public static void openTermsOfService(Context context) {
        Router.INSTANCE.open("app", "/web/termsofservice", context);
    }

    public static void openPrivacyPolicy(Context context) {
        Router.INSTANCE.open("app", "/web/privacypolicy", context);
    }

    public static void jumpToMain(Context context) {
        Router.INSTANCE.open("app", "/jumpToMain", context);
    }

    public static void jumpToFacebookFriend(Context context) {
        Router.INSTANCE.open("app", "/jumpToFaceBookFriendActivity", context);
    }

    public static void jumpToContactsFriend(Context context) {
        Router.INSTANCE.open("app", "/jumpToContactsFriendPage", context);
    }

    public static void setLanguage(Context context, Locale locale) {
        Router.INSTANCE.open("app", "/setLanguageResetApp", context, locale);
    }

    public static void openWebPage(Context context, String url) {
        Router.INSTANCE.open("app", "/web/webpage", context, url);
    }

    public static void openWebActivity(Context context, String url) {
        Router.INSTANCE.open("app", "/web/webactivity", context, url);
    }

    public static void postCaughtException(Throwable t) {
        Router.INSTANCE.open("app", "/postCatchedException", t);
    }

    public static void jumpToAge(Context context) {
        Router.INSTANCE.open("app", "/jumpToAge", context, true, 3);
    }

    public static String getContentLanguageCode() {
        String languageCode;
        // This is the only call here that targets the "user" module rather than "app".
        Object languageCodeObject = Router.INSTANCE.open("user", "/getContentLanguageCode");
        try {
            // A non-String result makes the cast throw and becomes "", but a null result casts
            // without error, so this method can return null.
            languageCode = (String) languageCodeObject;
        } catch (Exception e) {
            languageCode = "";
        }
        return languageCode;
    }

    public static void registerRoute(com.quavarex.deeplink.DeepLinkRequest request) {
        try {
            Router.INSTANCE.open("app", "/registerRoute", request, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Boolean openRoute(Context context, String url) {
        try {
            Object result = Router.INSTANCE.open("app", "/openRoute", context, url, null, null);
            // A null result makes the comparison unbox null and throw. A non-Boolean result makes
            // the cast throw. Both cases land in the catch and return false, so only a Boolean
            // true gives true.
            return true == Boolean.class.cast(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openStarMaker(Context context, String url) {
        try {
            Router.INSTANCE.open("app", "/openStarMaker", context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkNuxLanguage(Context mContext, String from) {
        Router.INSTANCE.open("app", "/checkNuxLanguage", mContext, from);
    }
}
