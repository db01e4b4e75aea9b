/*
 * Tests the full-screen login page that the app's start shows when loggedOutApp is given true. The
 * skip button logs in anonymously and opens home. Email login is covered too: empty fields are
 * refused on the page without a request, the server's refusals appear as warnings under the
 * matching field, and a deep link given at launch is opened after success instead of home.
 */
package com.lorrenia.starmaker.user.login;

import static com.lorrenia.starmaker.user.Account.launch;
import static com.lorrenia.starmaker.user.Account.nextStarted;
import static com.lorrenia.starmaker.user.Account.open;
import static com.lorrenia.starmaker.user.Account.tap;
import static com.lorrenia.starmaker.user.Account.type;
import static com.lorrenia.starmaker.user.Account.warning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.ProfileActivity;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1 "skip" and B2 email login on the full-screen login page, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void skipLogsInAnonymouslyAndOpensHome() throws Exception {
        // With true, the launcher's first screen is the login page, as the first assertion checks.
        backend = Account.loggedOutApp(true);
        Intent page = launch(null);
        assertEquals(LoginPageActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(UserHelper.isLoggedIn());
        LoginPageActivity activity = open(LoginPageActivity.class, page);
        tap(activity, R.id.iv_skip);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Skipping creates an anonymous user on the backend and makes it the current one.
        assertTrue(backend.store().users.get(UserHelper.getUserId()).anonymous);
        assertTrue(UserHelper.isAnonymous());
        // Remembers that the login page was shown.
        assertTrue(AppPreferences.INSTANCE.getHasShowLoginPage());
    }

    @Test
    public void emailLoginChecksTheFieldsShowsTheServersAnswerAndOpensThePagesLink() throws Exception {
        backend = Account.loggedOutApp(true);
        Intent page = launch("sm://profileinfo?userId=1002");
        // The link the app was started with is kept on the page's intent so it can be opened after
        // login.
        assertEquals("sm://profileinfo?userId=1002", page.getStringExtra("deep_link_url"));
        LoginPageActivity activity = open(LoginPageActivity.class, page);

        tap(activity, R.id.btn_login_email);
        // The empty-email check runs first and stops before the password is checked.
        assertEquals("Email cannot be empty", warning(activity, R.id.et_login_email));
        type(activity, R.id.et_login_email, "asha@example.com");
        tap(activity, R.id.btn_login_email);
        assertEquals("Password cannot be empty", warning(activity, R.id.et_login_password));
        // Both empty-field refusals are local: no login request was sent.
        assertTrue(backend.served.stream().noneMatch(s -> s.contains("/sm/login")));

        type(activity, R.id.et_login_password, "wrong");
        tap(activity, R.id.btn_login_email);
        // A wrong password is reported under the password field.
        Screens.settleUntil(() -> warning(activity, R.id.et_login_password).equals("wrong email or password"));
        assertEquals("wrong email or password", warning(activity, R.id.et_login_password));
        type(activity, R.id.et_login_email, "nobody@example.com");
        tap(activity, R.id.btn_login_email);
        // An unknown address is reported under the email field instead.
        Screens.settleUntil(() -> warning(activity, R.id.et_login_email).equals("this email is not registered"));
        assertEquals("this email is not registered", warning(activity, R.id.et_login_email));
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_login_email, "asha@example.com");
        type(activity, R.id.et_login_password, "asha-sings");
        tap(activity, R.id.btn_login_email);
        Intent next = nextStarted();
        // After success the page opens the kept link's profile screen, not home.
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", UserHelper.getUserId());
        assertTrue(UserHelper.isLoggedInUser());
        assertTrue(activity.isFinishing());
    }
}
