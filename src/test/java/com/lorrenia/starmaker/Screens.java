package com.lorrenia.starmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.user.UserPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the app's tests share with the start command: letting time pass, reading a screen. */
public final class Screens {
    private Screens() {
    }

    /**
     * What SplashActivity reads, as on a fresh install (no user, no stored ad, no login page or
     * blocking config check) with the given content language: earlier tests in the JVM change them.
     */
    public static void freshInstall(String contentLanguage) {
        AppPreferences.INSTANCE.setContentLanguageCode(contentLanguage);
        AppPreferences.INSTANCE.setShowLoginPage(false);
        AppPreferences.INSTANCE.setHasShowLoginPage(false);
        AppPreferences.INSTANCE.setCheckUpgradeForceable(false);
        UserPrefs.INSTANCE.setCurrentUserId("");
        com.lorrenia.starmaker.common.AppPreferences.getInstance().saveString("ad_mediaurl", "");
    }

    /** Lets 150 ms pass on the paused main looper and on the real io threads, until done or 6 s. */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(150);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
