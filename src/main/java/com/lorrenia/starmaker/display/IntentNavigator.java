/*
 * Starts activities from any Context, either by viewing a URL or by opening the login,
 * language-onboarding, main or deep-link screens. Most paths go through startSafely, which ignores
 * a null context, adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and swallows
 * ActivityNotFoundException. openUrl instead catches every exception and reports with its boolean
 * result whether the activity was started.
 */
package com.lorrenia.starmaker.display;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorrenia.framework.utils.StringHelper;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.user.guide.NuxLanguageActivity;
import com.lorrenia.starmaker.user.login.LoginPageActivity;

public final class IntentNavigator {

    public static boolean openUrl(Context context, String url) {
        if (context == null || url == null) return false;

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The new-task flag is added even when the context is an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    public static void openLogin(Context context, String openDeepLink) {
        Intent intent = new Intent(context, LoginPageActivity.class);

        // A null or empty deep link leaves the extra absent.
        if (!TextUtils.isEmpty(openDeepLink)) {
            intent.putExtra("deep_link_url", openDeepLink);
        }
        startSafely(context, intent);
    }

    public static void openNuxLanguage(Context context, String nextStep) {
        Intent intent = new Intent(context, NuxLanguageActivity.class);
        intent.putExtra("next_step", nextStep);
        startSafely(context, intent);
    }

    public static void openMain(Context context) {
        if (context == null) return;
        startSafely(context, new Intent(context, MainActivity.class));
    }

    public static void openDeepLink(Context context, String fullDeepLink) {
        String url = null == fullDeepLink || StringHelper.isBlank(fullDeepLink) ? "starmaker://home" : fullDeepLink.replace("sm://", "starmaker://");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startSafely(context, intent);
    }

    public static void startSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        // Starting an activity from a non-Activity context needs the new-task flag, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        try {
            // Only ActivityNotFoundException is caught; other exceptions from startActivity
            // propagate to the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
