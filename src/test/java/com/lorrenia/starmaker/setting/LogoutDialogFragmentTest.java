package com.lorrenia.starmaker.setting;

import static com.lorrenia.starmaker.user.Account.launch;
import static com.lorrenia.starmaker.user.Account.tap;
import static com.lorrenia.starmaker.user.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.RouteJumpActivity;
import com.lorrenia.starmaker.activity.SettingsActivity;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;
import com.lorrenia.starmaker.user.login.LoginDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * B7 (with B6's gated route going on after a login): sm://setting asks for a login, opens the
 * settings, whose logout sheet ends the session on the server and in prefs and goes back to
 * Splash, which starts a new anonymous session.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogFragmentTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndStartsOverAnonymously() throws Exception {
        // Starts from a logged-out app and returns the server that tearDown stops.
        backend = Account.loggedOutApp(false);
        ActivityController<RouteJumpActivity> route = Robolectric.buildActivity(RouteJumpActivity.class, launch("sm://setting")).setup();
        Intent toDialog = shadowOf(route.get()).getNextStartedActivityForResult().intent;
        // The route is paused while the dialog covers it; resuming it after the dialog is
        // destroyed lets it carry on to the settings screen.
        route.pause();
        ActivityController<LoginDialogActivity> dialog = Robolectric.buildActivity(LoginDialogActivity.class, toDialog).setup();
        type(dialog.get(), com.lorrenia.starmaker.user.R.id.et_login_email, "dev@example.com");
        type(dialog.get(), com.lorrenia.starmaker.user.R.id.et_login_password, "dev-duets");
        tap(dialog.get(), com.lorrenia.starmaker.user.R.id.btn_login_email);
        Screens.settleUntil(dialog.get()::isFinishing);
        dialog.pause().stop().destroy();
        route.resume();
        Intent settingsIntent = Account.started(SettingsActivity.class);
        // The OAuth token is the server's session key, kept so the test can check after logout
        // that the session is gone.
        String oauthKey = UserPrefs.INSTANCE.getOauthToken();
        assertTrue(backend.store().sessions.containsKey(oauthKey));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        tap(settings, R.id.c4);
        // A condition that never holds runs the whole wait, so the sheet's fragment transaction
        // has committed before the fragment is looked up by tag.
        Screens.settleUntil(() -> false);
        LogoutDialogFragment sheet = (LogoutDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
        sheet.getDialog().findViewById(R.id.t3).performClick();
        Intent splash = Account.started(SplashActivity.class);
        assertTrue(settings.isFinishing());
        Screens.settleUntil(() -> !backend.store().sessions.containsKey(oauthKey));
        assertFalse(backend.store().sessions.containsKey(oauthKey));
        assertFalse(UserHelper.isLoggedIn());
        assertNull(UserHelper.getCurrentUser());
        assertFalse(UserHelper.isLoggedInUser());
        // The last user id stays that of the logged-out account even after the current user is
        // cleared.
        assertEquals("1004", AppPreferences.INSTANCE.getLatestUserId());

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertTrue(Account.started(MainActivity.class) != null);
        // The user Splash creates is a new, anonymous one on the server.
        assertTrue(backend.store().users.get(UserHelper.getUserId()).anonymous);
    }
}
