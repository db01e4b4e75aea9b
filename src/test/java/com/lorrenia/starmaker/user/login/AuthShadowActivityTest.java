/*
 * Tests the login page's Facebook and Google buttons through AuthShadowActivity, which sits
 * between the page and each SDK's sign-in screen. signIn replays that chain by hand: page →
 * AuthShadowActivity → SDK screen result → AuthShadowActivity result → page. After it, the app's
 * code reaches the fake backend. The Facebook test covers a token no account has, which leads to
 * email sign-up, then a second sign-in with the same token that logs straight in. The Google test
 * covers an ID token already linked to a seeded user, then cancellation by status code and by the
 * back key.
 */
package com.lorrenia.starmaker.user.login;

import static com.lorrenia.starmaker.user.Account.launch;
import static com.lorrenia.starmaker.user.Account.nextStarted;
import static com.lorrenia.starmaker.user.Account.open;
import static com.lorrenia.starmaker.user.Account.tap;
import static com.lorrenia.starmaker.user.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.backend.BackendStore;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import java.lang.reflect.Method;
import java.util.function.Function;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * B5: the login page's Facebook and Google buttons through AuthShadowActivity. The sign-in
 * services are not here: their screens' answers are handed back the way the SDKs hand them, and
 * the app's own code takes it from there to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthShadowActivityTest {
    private BackendServer backend;
    private LoginPageActivity page;

    @Before
    public void setUp() throws Exception {
        // Android creates the manifest's providers before the application; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.horadrim.android.ftl.FacebookInitProvider");
        // Called after the provider setup, so the Facebook SDK is already initialised when the app
        // and login page run.
        backend = Account.loggedOutApp(false);
        page = open(LoginPageActivity.class, launch("sm://login_page"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Taps the page's button and hands AuthShadowActivity the sign-in screen's answer, built from
     * the intent the SDK started; returns the finished AuthShadowActivity, whose result the page
     * then gets.
     */
    private AuthShadowActivity signIn(int button, int sdkResultCode, Function<Intent, Intent> sdkAnswer) throws Exception {
        tap(page, button);
        // The page starts AuthShadowActivity for a result, and that intent is what the page's
        // result is later matched against.
        ShadowActivity.IntentForResult toAuth = shadowOf(page).getNextStartedActivityForResult();
        AuthShadowActivity auth = open(AuthShadowActivity.class, toAuth.intent);
        // The intent AuthShadowActivity started toward the SDK, which sdkAnswer builds its reply
        // from.
        ShadowActivity.IntentForResult toSdk = shadowOf(auth).getNextStartedActivityForResult();
        shadowOf(auth).receiveResult(toSdk.intent, sdkResultCode, sdkAnswer.apply(toSdk.intent));
        assertTrue(auth.isFinishing());
        // Clears the queue of started activities so that later nextStarted calls see only what the
        // page starts in answer to the result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Forwards AuthShadowActivity's own result code and data to the page, as the system would
        // when it finishes.
        shadowOf(page).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        return auth;
    }

    /** What Facebook's login activity returns: its LoginClient.Result for the request it was given. */
    private static Intent facebookAnswer(Intent toFacebook, String token) {
        // Facebook's result must carry the request it answers, so that request is taken from the
        // launching intent.
        Parcelable request = toFacebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token expires 3,600,000 ms, one hour, after now, so it is still valid when the app
        // reads it.
        AccessToken accessToken = new AccessToken(token, "facebook_app_id", "fb-user-1", Collections.singleton("email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3_600_000L), null, null);
        try {
            // The result factory is reached through reflection and setAccessible, and any
            // reflection failure becomes an AssertionError that fails the test.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
                    Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
            tokenResult.setAccessible(true);
            return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void facebookTokenUnknownToTheServerSignsUpByEmailThenLogsIn() throws Exception {
        AuthShadowActivity auth = signIn(R.id.btn_login_facebook, Activity.RESULT_OK, toFacebook -> {
            assertEquals("com.facebook.FacebookActivity", toFacebook.getComponent().getClassName());
            return facebookAnswer(toFacebook, "fb-token-1");
        });
        // The SDK step itself succeeds; what follows depends on the backend not knowing the token.
        assertEquals(AuthShadowActivity.ResultCode.RESULT_SUCCESS, shadowOf(auth).getResultCode());

        // No account has this token yet: the page opens email sign-up with it.
        Intent signUp = nextStarted();
        assertEquals(EmailConfirmActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("fb-token-1", signUp.getStringExtra("prefill_token"));
        EmailConfirmActivity confirm = open(EmailConfirmActivity.class, signUp);
        type(confirm, R.id.et_email_input, "fiona@example.com");
        tap(confirm, R.id.btw_email_confirm);
        Screens.settleUntil(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        BackendStore.User fiona = backend.store().byEmail("fiona@example.com");
        // Sign-up stores the token on the new account prefixed with its provider, as
        // facebook:fb-token-1.
        assertEquals(Collections.singleton("facebook:fb-token-1"), fiona.tokens);
        assertEquals(fiona.id, UserHelper.getUserId());
        // The page receives email sign-up's OK and moves on to the home screen.
        shadowOf(page).receiveResult(signUp, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The next Facebook sign-in with that token logs straight in.
        UserPrefs.INSTANCE.setCurrentUserId("");
        page = open(LoginPageActivity.class, new Intent(page, LoginPageActivity.class));
        signIn(R.id.btn_login_facebook, Activity.RESULT_OK, toFacebook -> facebookAnswer(toFacebook, "fb-token-1"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(fiona.id, UserHelper.getUserId());
        // Account type 1 is what a Facebook login records.
        assertEquals(1, UserPrefs.INSTANCE.getAccountType$ftl());
    }

    @Test
    public void googleAccountLogsInWithItsIdTokenAndCancelLeavesThePage() throws Exception {
        // Links the ID token to user 1003 before signing in, so the backend resolves it to that
        // account.
        backend.store().users.get("1003").tokens.add("google:g-id-token");
        // The sign-in screen's answer, as Google's SignInHubActivity puts it: the account (here
        // restored from its JSON form) and the status.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"tokenId\":\"g-id-token\",\"email\":\"chitra@example.com\","
                + "\"serverAuthCode\":\"g-auth-code\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        signIn(R.id.btn_login_google, Activity.RESULT_OK,
                toGoogle -> new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1003", UserHelper.getUserId());
        // Account type 2 is what a Google login records.
        assertEquals(2, UserPrefs.INSTANCE.getAccountType$ftl());

        // Google's "sign-in cancelled" status (12501) and the back key both answer RESULT_CANCELED,
        // and the page stays.
        page = open(LoginPageActivity.class, new Intent(page, LoginPageActivity.class));
        AuthShadowActivity auth = signIn(R.id.btn_login_google, Activity.RESULT_CANCELED,
                toGoogle -> new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals(AuthShadowActivity.ResultCode.RESULT_CANCELED, shadowOf(auth).getResultCode());
        // A fresh AuthShadowActivity from the same intent is needed for the back-key path, because
        // the first one has already finished.
        auth = open(AuthShadowActivity.class, auth.getIntent());
        auth.onBackPressed();
        assertEquals(AuthShadowActivity.ResultCode.RESULT_CANCELED, shadowOf(auth).getResultCode());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(page).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), null);
        // Waits on a condition that never holds, so whatever the page does in answer has run
        // before the checks that nothing happened.
        Screens.settleUntil(() -> false);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Cancelling shows no toast.
        assertNull(Account.toast());
    }
}
