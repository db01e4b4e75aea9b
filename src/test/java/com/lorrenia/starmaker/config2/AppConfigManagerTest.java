/*
 * Checks the upgrade prompt two ways. The first test seeds the backend with a release whose
 * version and min_version are both 7.6.0 and runs Splash from a fresh install so that it stores
 * the served upgrade info. It then opens MainActivity and expects a forced dialog that cannot be
 * dismissed, whose button opens a Play Store page. The second test calls
 * AppConfigManager.checkForUpdate directly on stored UpgradeInfo: a non-forced upgrade shows only
 * when the second argument is true and only once, a forced one returns true on each call, and
 * version 7.5.6 gets no offer. Both tests share the appData singleton, so each clears the saved
 * upgrade state first.
 */
package com.lorrenia.starmaker.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.config.AppConfigBean;
import com.lorrenia.starmaker.user.event.SessionManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A5: the upgrade prompt from the config the backend serves for this client version. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {
    /**
     * The starmaker.common AppPreferences, separate from the framework AppPreferences imported by
     * name; it holds the saved upgrade and remind info.
     */
    private final com.lorrenia.starmaker.common.AppPreferences appData = com.lorrenia.starmaker.common.AppPreferences.getInstance();

    @Test
    public void releaseAboveTheMinimumVersionForcesAnUpgradeDialogOnMain() throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        // With version equal to min_version, the served release is itself the minimum, and the
        // test expects that to force the upgrade.
        seed.getAsJsonObject("release").addProperty("version", "7.6.0");
        seed.getAsJsonObject("release").addProperty("min_version", "7.6.0");
        BackendServer backend = BackendServer.start(0, seed);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // A fresh install in English, so the dialog texts below are the English strings.
        Screens.freshInstall("en");
        // Clears earlier tests' upgrade state, so the wait below can only be satisfied by what
        // Splash saves.
        appData.saveUpgradeInfo(null);
        appData.saveUpgradeRemindInfo(null);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Splash applies the served config (storing the upgrade) while it logs in.
        Screens.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null && appData.getUpgradeInfo() != null);
        // getNextStartedActivity consumes the intent that peek only looked at, so the store intent
        // read later is the next one after it.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Main's setup has already shown the dialog, so the checks below no longer need the
        // server.
        backend.stop();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "A new version is ready", "Update to get the latest fixes.", "Update")));
        // Not cancelable, and the button opens the store page but leaves the prompt up.
        dialog.onBackPressed();
        // The positive button is the Update button; clicking it must start the store intent while
        // the dialog stays up.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the details-page prefix is checked, not the query that follows it.
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    public void optionalUpgradeOnlyFromDeeplinkWhileLoginChecksRunAndForcedOnesRepeat() throws Exception {
        // Resets two private static SessionManager flags, since an earlier test may have left the
        // login checks paused or suppressed; setBoolean with a null target works only because the
        // fields are static.
        for (String name : new String[]{"isPaused", "isSuppressed"}) {
            Field f = SessionManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        AppPreferences.INSTANCE.setAdShowGuide(true);
        appData.saveUpgradeRemindInfo(null);
        AppConfigBean.UpgradeInfo info = new AppConfigBean.UpgradeInfo();
        info.version = "7.6.0";
        appData.saveUpgradeInfo(info);
        // A bare AppCompatActivity is enough to host the dialogs; no app screen is needed.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // With false as the second argument, a non-forced upgrade shows no dialog at all.
        assertFalse(AppConfigManager.checkForUpdate(activity, false));
        assertNull(ShadowDialog.getLatestDialog());
        // With true a dialog appears, yet the method still returns false for a non-forced upgrade.
        assertFalse(AppConfigManager.checkForUpdate(activity, true));
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        optional.dismiss();
        // Shown once: the prompt paused the login checks it depends on.
        assertFalse(AppConfigManager.checkForUpdate(activity, true));
        // The latest dialog is still the same object, so no second prompt was created.
        assertEquals(optional, ShadowDialog.getLatestDialog());

        // A forced prompt comes back on every check, whatever was recorded.
        info.force = true;
        appData.saveUpgradeInfo(info);
        // Forced: true on two calls in a row, even though this version was already prompted above.
        assertTrue(AppConfigManager.checkForUpdate(activity, false));
        assertTrue(AppConfigManager.checkForUpdate(activity, false));
        // The installed version itself is never offered.
        info.version = "7.5.6";
        appData.saveUpgradeInfo(info);
        assertFalse(AppConfigManager.checkForUpdate(activity, false));
    }
}
