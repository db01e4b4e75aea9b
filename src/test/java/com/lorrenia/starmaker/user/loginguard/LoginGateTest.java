/*
 * Checks that, while no user is logged in, gated actions start the login dialog for a result. A
 * successful login lets the action go on and open the profile for the new user id. Closing the
 * dialog posts one LoginCancelEvent on the RxBus and clears the pending route. Each test drives
 * the lifecycles by hand: pause the caller, build the dialog from the captured intent, destroy the
 * dialog, then resume the caller, which is the order in which a real result would come back.
 */
package com.lorrenia.starmaker.user.loginguard;

import static com.lorrenia.starmaker.user.Account.launch;
import static com.lorrenia.starmaker.user.Account.nextStarted;
import static com.lorrenia.starmaker.user.Account.tap;
import static com.lorrenia.starmaker.user.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.ProfileActivity;
import com.lorrenia.starmaker.activity.RouteJumpActivity;
import com.lorrenia.starmaker.activity.SettingsActivity;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.login.LoginDialogActivity;
import com.lorrenia.starmaker.user.model.LoginCancelEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** B6: actions and routes behind the login gate open the login dialog; they go on after a login, and a close posts LoginCancelEvent. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    /**
     * The server from Account.loggedOutApp, kept so that tearDown can stop it after each test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh logged-out app with its own server.
        backend = Account.loggedOutApp(false);
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so no server outlives its test.
        backend.stop();
    }

    @Test
    public void homeAvatarAsksAnAnonymousUserToLogInThenOpensTheProfile() throws Exception {
        // launch(null) gives an intent with no link, and setup() runs the activity through create,
        // start and resume.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch(null)).setup();
        // This is the precondition for the gate: a logged-in user would not be sent to the dialog.
        assertTrue(UserHelper.isAnonymous());
        home.get().findViewById(com.horadrim.android.ftl.R.id.hh).performClick();
        // The dialog is started for a result, so the shadow records it as a started-for-result
        // activity rather than a plain start.
        Intent toDialog = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginDialogActivity.class.getName(), toDialog.getComponent().getClassName());
        // Pausing home mirrors a real dialog covering it, so that the resume below is a genuine
        // return.
        home.pause();

        ActivityController<LoginDialogActivity> dialog = Robolectric.buildActivity(LoginDialogActivity.class, toDialog).setup();
        assertEquals("Log in to continue", ((TextView) dialog.get().findViewById(R.id.tv_welcome)).getText().toString());
        type(dialog.get(), R.id.et_login_email, "asha@example.com");
        type(dialog.get(), R.id.et_login_password, "asha-sings");
        tap(dialog.get(), R.id.btn_login_email);
        // The email login answers asynchronously from the backend, so the test waits until the
        // dialog finishes itself.
        Screens.settleUntil(dialog.get()::isFinishing);
        // 1001 is the id of the account that signed in with these credentials.
        assertEquals("1001", UserHelper.getUserId());
        // The dialog is torn down before home resumes, so the profile start checked below happens
        // after the dialog is gone.
        dialog.pause().stop().destroy();
        home.resume();

        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile receives the id of the user who has just logged in.
        assertEquals("1001", profile.getStringExtra("userId"));
    }

    @Test
    public void closingTheDialogOnAGatedRoutePostsLoginCancelEventAndDropsTheRoute() throws Exception {
        List<LoginCancelEvent> cancels = new ArrayList<>();
        // The subscription is made before the route opens so the event cannot be missed, and it is
        // disposed at the end because the bus is a shared instance.
        Disposable subscription = RxBus.getInstance().toObservable(LoginCancelEvent.class).subscribe(cancels::add);
        // "/setting" is a route the app registers behind the gate.
        Intent gate = launch("sm://setting");
        // The link is routed through RouteJumpActivity, which holds the gated action while the
        // dialog is up.
        assertEquals(RouteJumpActivity.class.getName(), gate.getComponent().getClassName());
        ActivityController<RouteJumpActivity> route = Robolectric.buildActivity(RouteJumpActivity.class, gate).setup();
        Intent toDialog = shadowOf(route.get()).getNextStartedActivityForResult().intent;
        assertEquals(LoginDialogActivity.class.getName(), toDialog.getComponent().getClassName());
        route.pause();

        ActivityController<LoginDialogActivity> dialog = Robolectric.buildActivity(LoginDialogActivity.class, toDialog).setup();
        // Closing needs no network, so the dialog is already finishing when the tap returns.
        tap(dialog.get(), R.id.close_view);
        assertTrue(dialog.get().isFinishing());
        dialog.pause().stop().destroy();
        route.resume();
        // The route activity only finishes once it is resumed and sees the cancel.
        Screens.settleUntil(route.get()::isFinishing);

        // Exactly one cancel event is posted for the one close.
        assertEquals(1, cancels.size());
        assertTrue(route.get().isFinishing());
        // The held action is cleared rather than kept for a later login.
        assertNull(RouteJumpActivity.Companion.getPendingAction());
        // The gate was the task's root: Main opens behind it, the settings do not.
        assertNull(Account.started(SettingsActivity.class));
        // Closing the dialog leaves the user anonymous.
        assertTrue(UserHelper.isAnonymous());
        subscription.dispose();
    }
}
