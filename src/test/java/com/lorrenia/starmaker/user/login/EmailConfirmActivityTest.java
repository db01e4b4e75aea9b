/*
 * Tests email sign-up reached by its route for a logged-out app. The anonymous user id is saved
 * first so the test can later show that registering replaces it. Two addresses the server refuses
 * come first, a taken one and a malformed one, and each is shown as a field warning. Neither sends
 * a register request. A free address then registers, logs in and finishes the screen with
 * RESULT_OK.
 */
package com.lorrenia.starmaker.user.login;

import static com.lorrenia.starmaker.user.Account.launch;
import static com.lorrenia.starmaker.user.Account.open;
import static com.lorrenia.starmaker.user.Account.tap;
import static com.lorrenia.starmaker.user.Account.type;
import static com.lorrenia.starmaker.user.Account.warning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.backend.BackendStore;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B3: email sign-up on the /login/confirm/email route. */
@RunWith(RobolectricTestRunner.class)
public class EmailConfirmActivityTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void signUpChecksTheAddressThenRegistersAndLogsIn() throws Exception {
        backend = Account.loggedOutApp(false);
        Intent screen = launch("sm://login/confirm/email");
        assertEquals(EmailConfirmActivity.class.getName(), screen.getComponent().getClassName());
        // The anonymous id in use before sign-up, compared later against the registered user's id.
        String anonymous = UserHelper.getUserId();
        EmailConfirmActivity activity = open(EmailConfirmActivity.class, screen);

        // The server's check refuses a taken or malformed address, and nothing is registered.
        type(activity, R.id.et_email_input, "asha@example.com");
        tap(activity, R.id.btw_email_confirm);
        // Warnings come from the server's check, so each assertion waits for the field's warning
        // to be non-empty.
        Screens.settleUntil(() -> !warning(activity, R.id.et_email_input).isEmpty());
        assertEquals("this email is already registered", warning(activity, R.id.et_email_input));
        type(activity, R.id.et_email_input, "gita.example.com");
        tap(activity, R.id.btw_email_confirm);
        Screens.settleUntil(() -> !warning(activity, R.id.et_email_input).isEmpty());
        assertEquals("invalid email address", warning(activity, R.id.et_email_input));
        // served holds the paths the backend answered; no register call means both refusals
        // stopped at the check.
        assertTrue(backend.served.stream().noneMatch(s -> s.contains("/sm/register")));
        assertFalse(activity.isFinishing());

        type(activity, R.id.et_email_input, "gita@example.com");
        tap(activity, R.id.btw_email_confirm);
        Screens.settleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BackendStore.User gita = backend.store().byEmail("gita@example.com");
        // The new account is a full one, not anonymous, and its id differs from the anonymous one
        // it replaces.
        assertFalse(gita.anonymous);
        assertEquals(gita.id, UserHelper.getUserId());
        assertFalse(gita.id.equals(anonymous));
        assertTrue(UserHelper.isLoggedInUser());
    }
}
