/*
 * Each test starts a logged-out app whose config does not ask for the login page, launches it from
 * the launcher and expects Main. It then breaks the session, locally or on the server, and
 * rebuilds MainActivity from the same intent to check how the app answers the server's session
 * error codes.
 */
package com.lorrenia.starmaker.user;

import static com.lorrenia.starmaker.user.Account.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.user.login.LoginDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B8: the server's session answers, as the filters UserRouteHandler adds to ApiObserver handle them. */
@RunWith(RobolectricTestRunner.class)
public class UserRouteHandlerTest {
    private BackendServer backend;
    private Intent home;

    @Before
    public void setUp() throws Exception {
        backend = Account.loggedOutApp(false);
        // With a null uri, launch uses the launcher intent. The intent the splash starts is
        // expected to be Main's.
        home = launch(null);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void badSignature600001AsksToLogOutAndStartsOver() throws Exception {
        // Kept to show at the end that starting over made a new user.
        String before = UserHelper.getUserId();
        // The secret the app signs with is no longer the session's: the server answers 600001.
        UserPrefs.INSTANCE.setOauthSecret("stale");
        // The rebuilt Main sends requests signed with the stale secret.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Screens.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("invalid OAuth signature", Screens.texts(dialog.findViewById(android.R.id.message)).get(0));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Other screens started while finishing are skipped until Splash's intent appears.
        Intent splash = Account.started(SplashActivity.class);
        assertNotNull(splash);
        // The session is already gone before the splash runs again.
        assertFalse(UserHelper.isLoggedIn());
        // The splash starts over and is expected to open Main, this time with a user id different
        // from before.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertNotNull(Account.started(MainActivity.class));
        assertFalse(before.equals(UserHelper.getUserId()));
    }

    @Test
    public void expiredSession140010OpensTheLoginDialogForTheAnonymousUser() throws Exception {
        // The server forgot the session: it answers 140010.
        backend.store().sessions.clear();
        // The rebuilt Main's requests meet the cleared sessions. The login dialog activity is
        // expected to open, and no toast to show.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertNotNull(Account.started(LoginDialogActivity.class));
        assertTrue(Account.toast() == null);
    }
}
