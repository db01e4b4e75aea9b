/*
 * Runs the edit profile screen against the local backend through the same taps a user makes: main
 * screen, own profile, settings, then the editor. The first test changes texts, gender, birthday,
 * the hide-age box and the picture, then checks the backend's stored user 1001, the profile shown
 * on return and UserHelper's current user. The second seeds user 1001 with age_invisible and signs
 * in as the other seeded user. It checks that a visitor gets no birthday and that views gf and el
 * are gone, then that a hide-age change that cannot reach the backend turns the box back.
 */
package com.lorrenia.starmaker.profile.edit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.horadrim.android.ftl.R;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.backend.BackendStore;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.activity.ProfileActivity;
import com.lorrenia.starmaker.activity.SettingsActivity;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.profile.Profiles;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.model.UserModel;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** D2: edit profile, from the own profile's settings (the home avatar's update event: ProfileActivityTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileActivityTest {
    /**
     * Set by each test's sign-in; tearDown skips a null one, which the second test leaves after
     * stopping the server itself.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home avatar, then the own profile (loaded from the backend). */
    private static ProfileActivity ownProfile(MainActivity main) throws Exception {
        // Account.nextStarted can return other screens first, so intents are skipped until the
        // profile's.
        main.findViewById(R.id.hh).performClick();
        Intent next = Account.nextStarted();
        while (!ProfileActivity.class.getName().equals(next.getComponent().getClassName())) next = Account.nextStarted();
        ProfileActivity profile = Account.open(ProfileActivity.class, next);
        // Waits until the backend's answer has filled uv.
        Screens.settleUntil(() -> !text(profile, R.id.uv).isEmpty());
        return profile;
    }

    private EditProfileActivity editor(ProfileActivity profile) throws Exception {
        // Each hop builds the next screen from the intent that the previous tap started.
        profile.findViewById(R.id.hg).performClick();
        SettingsActivity settings = Account.open(SettingsActivity.class, Account.nextStarted());
        settings.findViewById(R.id.o5).performClick();
        return Account.open(EditProfileActivity.class, Account.nextStarted());
    }

    private static void turn(NumberPicker wheel, int to) {
        // Only the listener is called, with the wheel's current value as the old one. The wheel's
        // own value does not move, so the sheet reacts as if it had been turned.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), to);
    }

    private static ListView list(View view) {
        // Depth-first search for the first ListView, giving null when none is found; used on the
        // gender dialog's window.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void editsAreSavedAndShownOnReturn() throws Exception {
        backend = Profiles.signIn("asha@example.com", "asha-sings", null);
        MainActivity main = Account.open(MainActivity.class, new Intent());
        ProfileActivity profile = ownProfile(main);
        EditProfileActivity edit = editor(profile);
        // Starting values from the default seed; the birthday shows as month.day and sign.
        assertEquals("Asha", text(edit, R.id.fi));
        assertEquals("Female", text(edit, R.id.su));
        assertEquals("6.12 Gemini", text(edit, R.id.f4));

        ((TextView) edit.findViewById(R.id.fi)).setText("Asha Rao");
        ((TextView) edit.findViewById(R.id.f7)).setText("Covers on Sundays");
        edit.findViewById(R.id.gm).performClick();
        ListView genders = list(edit.genderDialog.getWindow().getDecorView());
        // Item 0 of the gender list gives Male, saved below as gender 1.
        genders.performItemClick(genders, 0, 0);
        assertEquals("Male", text(edit, R.id.su));

        edit.findViewById(R.id.gf).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Month 2 and day 21 show as 3.21 Aries and are saved as 0321, so the shown month is one
        // above the wheel value.
        turn(sheet.findViewById(com.lorrenia.common.R.id.month), 2);
        turn(sheet.findViewById(com.lorrenia.common.R.id.day), 21);
        CheckBox hideAge = sheet.findViewById(R.id.ci);
        hideAge.performClick();
        BackendStore.User asha = backend.store().users.get("1001");
        // The box's change is sent to the backend by itself, before any save, so the test waits
        // for the stored user's flag.
        Screens.settleUntil(() -> asha.ageInvisible);
        assertTrue(hideAge.isChecked());
        sheet.findViewById(R.id.sa).performClick();
        // Clicking sa applies the turned date to f4.
        assertEquals("3.21 Aries", text(edit, R.id.f4));

        Profiles.pickFromGallery(edit, R.id.c2);
        // The picture is uploaded before the save too; the stored image path then points into
        // /images/.
        Screens.settleUntil(() -> asha.profileImage.contains("/images/"));

        // Clicking el sends the remaining changes; the editor then finishes with RESULT_OK.
        edit.findViewById(R.id.el).performClick();
        Screens.settleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Asha Rao", asha.stageName);
        assertEquals("Covers on Sundays", asha.signature);
        assertEquals(1, asha.gender);
        assertEquals("0321", asha.birthdate);
        // Shown on return to the profile.
        assertEquals("Asha Rao", text(profile, R.id.v8));
        // UserHelper's cached user carries the new name as well.
        assertEquals("Asha Rao", UserHelper.getCurrentUser().stageName);
    }

    /** The hide-age flag: visitors get no birthday while it is set; a change that fails turns the box back. */
    @Test
    public void hideAgeRules() throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        // The first seeded user, 1001, gets age_invisible before the server starts.
        seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("age_invisible", true);
        backend = Profiles.signIn("bilal@example.com", "bilal-tenor", seed);
        // Read as a visitor through the app's API: the birthday comes back empty because the flag
        // is set.
        UserModel asha = ApiManager.getApi().getUserProfile("1001").blockingFirst().getUser();
        assertEquals("", asha.birthday);
        EditProfileActivity visit = Account.open(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class).putExtra("key_user", asha));
        // Opened on another user's model, the editor hides both views.
        assertEquals(View.GONE, visit.findViewById(R.id.gf).getVisibility());
        assertEquals(View.GONE, visit.findViewById(R.id.el).getVisibility());

        EditProfileActivity edit = Account.open(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class).putExtra("key_user", UserHelper.getCurrentUser()));
        edit.findViewById(R.id.gf).performClick();
        CheckBox hideAge = ShadowDialog.getLatestDialog().findViewById(R.id.ci);
        // Stopping the server before the tap makes the flag change fail, and the box then turns
        // back to unchecked.
        backend.stop();
        hideAge.performClick();
        Screens.settleUntil(() -> !hideAge.isChecked());
        assertFalse(hideAge.isChecked());
        // Already stopped here, so tearDown must not stop it again.
        backend = null;
    }
}
