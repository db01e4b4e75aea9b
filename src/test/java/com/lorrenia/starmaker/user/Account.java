package com.lorrenia.starmaker.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.user.view.InputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: a backend and a logged-out app, the app's start, a user's typing and taps. */
public final class Account {
    private Account() {
    }

    /**
     * Starts the backend replacement (its app config asking for the login page or not) and leaves
     * the app with no session, content language "en".
     */
    public static BackendServer loggedOutApp(boolean loginPage) throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        seed.getAsJsonObject("app_config").addProperty("login_full_screen", loginPage);
        BackendServer backend = BackendServer.start(0, seed);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        AppPreferences.INSTANCE.setContentLanguageCode("en");
        AppPreferences.INSTANCE.setShowLoginPage(loginPage);
        AppPreferences.INSTANCE.setHasShowLoginPage(false);
        AppPreferences.INSTANCE.setShowSkipLogin(true);
        UserPrefs.INSTANCE.setCurrentUserId("");
        return backend;
    }

    /** Fires a link (null: the launcher intent) at the app the way a phone does and returns the screen it opens. */
    public static Intent launch(String uri) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = uri == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return nextStarted();
    }

    /** The next activity the app starts, waiting for network answers up to 6 s; null if none. */
    public static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Waits up to 6 s for the app to start the given screen and returns its intent, or null; the
     * other screens started meanwhile are passed over (a built activity is its task's root here,
     * so a finishing one makes ApplicationLoader open Main or Splash behind it).
     */
    public static Intent started(Class<? extends Activity> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> seen = new ArrayList<>();
        Supplier<Intent> match = () -> seen.stream()
                .filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())).findFirst().orElse(null);
        Screens.settleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) seen.add(i);
            return match.get() != null;
        });
        return match.get();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int inputId, String text) {
        ((InputEditText) activity.findViewById(inputId)).getInputEditText().setText(text);
    }

    public static String warning(Activity activity, int inputId) {
        return ((InputEditText) activity.findViewById(inputId)).getWarningView().getText().toString();
    }

    /** The text of the last toast shown (the app's toasts are a custom view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", Screens.texts(toast.getView()));
    }

    public static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }
}
