/*
 * Tests password reset from the login page. The page passes its email field to
 * ForgetPasswordActivity as the user_email extra, and the test drives three cases in turn. An
 * empty email makes no request. An unknown email gets the server's message and no mail. A known
 * email gets a mail whose password then logs in. The backend's mail store is how the test learns
 * the new password, so that mail must be read before the login steps.
 */
package com.lorrenia.starmaker.user.login;

import static com.lorrenia.starmaker.user.Account.launch;
import static com.lorrenia.starmaker.user.Account.nextStarted;
import static com.lorrenia.starmaker.user.Account.open;
import static com.lorrenia.starmaker.user.Account.tap;
import static com.lorrenia.starmaker.user.Account.toast;
import static com.lorrenia.starmaker.user.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** B4: the login page's "Forgot password?" link, the reset mail, then a login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void resetMailCarriesANewPasswordThatLogsIn() throws Exception {
        backend = Account.loggedOutApp(false);
        LoginPageActivity page = open(LoginPageActivity.class, launch("sm://login_page"));
        // With the page's email field empty, Confirm makes no request and its progress dialog closes.
        tap(page, R.id.tv_forgot_password);
        // The page starts the reset screen for a result, so it is opened from the for-result
        // intent.
        ForgetPasswordActivity empty = open(ForgetPasswordActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        type(empty, R.id.edt_input_password, "anything");
        tap(empty, R.id.btw_confirm);
        // The progress dialog that Confirm opens has already closed again, since there was no
        // request to wait on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No login request reached the backend.
        assertTrue(backend.served.stream().noneMatch(s -> s.contains("/sm/login")));

        type(page, R.id.et_login_email, "nobody@example.com");
        tap(page, R.id.tv_forgot_password);
        Intent screen = shadowOf(page).getNextStartedActivityForResult().intent;
        // The page's typed email travels in the user_email extra, and each new tap picks up the
        // field's current value.
        assertEquals("nobody@example.com", screen.getStringExtra("user_email"));

        // An address the server does not know: its message, and no mail.
        ForgetPasswordActivity unknown = open(ForgetPasswordActivity.class, screen);
        tap(unknown, R.id.tv_resend);
        Screens.settleUntil(() -> toast() != null);
        assertEquals("this email is not registered", toast());
        // The refused reset stored no mail.
        assertTrue(backend.store().mails.isEmpty());

        type(page, R.id.et_login_email, "bilal@example.com");
        tap(page, R.id.tv_forgot_password);
        screen = shadowOf(page).getNextStartedActivityForResult().intent;
        ForgetPasswordActivity activity = open(ForgetPasswordActivity.class, screen);
        tap(activity, R.id.tv_resend);
        // Success is shown only as a toast, so the test waits for that exact text.
        Screens.settleUntil(() -> "Sent successfully".equals(toast()));
        assertEquals("bilal@example.com", backend.store().mails.get(0).get("to").getAsString());
        // The new password is read from the mail the backend recorded, which is the only place it
        // appears.
        String newPassword = backend.store().mails.get(0).get("password").getAsString();

        // The old password no longer works; the mailed one does.
        type(activity, R.id.edt_input_password, "bilal-tenor");
        tap(activity, R.id.btw_confirm);
        Screens.settleUntil(() -> "wrong email or password".equals(toast()));
        assertFalse(activity.isFinishing());
        type(activity, R.id.edt_input_password, newPassword);
        tap(activity, R.id.btw_confirm);
        Screens.settleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Logged in as seeded user 1002, the account the reset was for.
        assertEquals("1002", UserHelper.getUserId());
        // Delivers the reset screen's OK to the page, which then opens home and finishes.
        shadowOf(page).receiveResult(screen, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
