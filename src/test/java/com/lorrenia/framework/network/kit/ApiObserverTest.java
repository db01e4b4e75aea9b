/*
 * Exercises ApiObserver, the app's Rx observer that turns a call's outcome into onSuccess, onError
 * or onNetworkError, followed by onFinish. Recorder logs each callback into a list so the tests
 * can compare the exact order. The first test starts the local backend, points TEST_URL at it,
 * resets the cached API clients and logs in anonymously. It then calls getAwardGuide twice, with
 * the request on an io thread and the result on the main looper: once with the real OAuth secret
 * and once with a wrong one, which ends in a logout dialog instead of onError. The second test
 * calls onError(Throwable) directly with different exceptions and checks how each kind maps to a
 * code and message.
 */
package com.lorrenia.framework.network.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.network.model.ApiException;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.run.FreshApiClients;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.AboutActivity;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.HttpException;
import retrofit2.Response;

/** K8: signed calls through the app's network stack, and ApiObserver's routing of what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ApiObserverTest {
    /** Records the callbacks in order. */
    static final class Recorder extends ApiObserver<Object> {
        /**
         * Callbacks in arrival order; each entry is a fixed word, or "code message" for onError.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Joins the code and message with a space, so 103001 and "this email is not
            // registered" are recorded as "103001 this email is not registered".
            calls.add(errorCode + " " + msg);
        }

        @Override
        public void onSuccess(Object model) {
            calls.add("success");
        }

        @Override
        public void onNetworkError() {
            calls.add("network");
        }
    }

    /**
     * Subscribes a new Recorder to the award-guide call, with the request on an io thread and the
     * callbacks on the main looper. It then lets time pass until onFinish has been recorded or
     * settleUntil's 40 rounds run out.
     */
    private static Recorder awardGuide() throws InterruptedException {
        Recorder recorder = new Recorder();
        ApiManager.getApi().getAwardGuide().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder);
        Screens.settleUntil(() -> recorder.calls.contains("finish"));
        return recorder;
    }

    @Test
    public void signedCallsPassAndABadSignatureAsksTheUserToLogOut() throws Exception {
        // Port 0 gives the backend a free port, and baseUrl carries that port into TEST_URL.
        BackendServer backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // Work left running by earlier tests may have built the API clients before TEST_URL was set.
        new FreshApiClients().onSetupApplicationState();
        // Clears any user an earlier test left; the wait below lasts until the anonymous login
        // against this backend has completed.
        UserPrefs.INSTANCE.setCurrentUserId("");
        UserHelper.anonymousLogin().subscribe();
        Screens.settleUntil(UserHelper::isLoggedIn);
        // Starts AboutActivity so that an activity is running when the signature failure shows its
        // dialog.
        Robolectric.buildActivity(AboutActivity.class).setup();

        // The backend checks the OAuth signature of the Authorization header on every signed call.
        assertEquals(List.of("success", "finish"), awardGuide().calls);

        // With a wrong secret, the next call's signature no longer matches what the backend
        // checks.
        UserPrefs.INSTANCE.setOauthSecret("not-the-secret");
        // Code 600001 is taken by the user module's filter: no onError, a dialog instead.
        assertEquals(List.of("finish"), awardGuide().calls);
        // Runs work still queued on the main looper after onFinish, such as showing the dialog,
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("invalid OAuth signature", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog logs the user out, and the idle that follows lets that queued work
        // run before isLoggedIn is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserHelper.isLoggedIn());
        backend.stop();
    }

    @Test
    public void errorsAreMappedByKind() {
        Recorder recorder = new Recorder();
        // An IOException counts as a network failure: onNetworkError, then onFinish, and no
        // onError.
        recorder.onError(new IOException("offline"));
        MediaType json = MediaType.parse("application/json");
        // An HTTP error whose JSON body carries error.code and error.message passes both to
        // onError unchanged.
        recorder.onError(new HttpException(Response.error(404, ResponseBody.create(json,
                "{\"error\":{\"code\":103001,\"message\":\"this email is not registered\"}}"))));
        // No message: the app's filters and onError still run.
        recorder.onError(new HttpException(Response.error(400, ResponseBody.create(json, "{\"error\":{\"code\":103002}}"))));
        // A body that isn't JSON gives code -1 with the message "unknown error -8", as the
        // expected list shows.
        recorder.onError(new HttpException(Response.error(502, ResponseBody.create(json, "<html>bad gateway</html>"))));
        // An ApiException passes its own code and message through.
        recorder.onError(new ApiException(1220008, "today's watch rewards are all collected"));
        // Any other exception gives -1 and "unknown error -10".
        recorder.onError(new IllegalStateException("unexpected"));
        // Every error, whatever its kind, is followed by exactly one "finish".
        assertEquals(List.of("network", "finish",
                "103001 this email is not registered", "finish",
                "103002 unknown error -9", "finish",
                "-1 unknown error -8", "finish",
                "1220008 today's watch rewards are all collected", "finish",
                "-1 unknown error -10", "finish"), recorder.calls);
    }
}
