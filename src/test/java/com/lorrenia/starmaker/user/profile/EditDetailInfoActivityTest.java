/*
 * Tests the career editor against a seeded backend. One test adds an entry through the text fields
 * and the year-month picker dialog, checks what the backend stores, and then checks the signature
 * editor and the row holders. The other checks the picker's ranges and its preselected values, the
 * empty-field warning, and the prompt on leaving unsaved. careerEditor seeds the backend, signs in
 * and opens the editor; pick works the wheels of the latest dialog; the backend is stopped after
 * each test.
 */
package com.lorrenia.starmaker.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.backend.BackendStore;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.profile.Profiles;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.view.InputEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** D3: the education/career editor with its year-month picker, the signature editor and the info rows. */
@RunWith(RobolectricTestRunner.class)
public class EditDetailInfoActivityTest {
    /**
     * Null until careerEditor runs; it is set only there.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        // The null check covers a test that fails before careerEditor has started a backend.
        if (backend != null) backend.stop();
    }

    /** Asha, who has one career entry on the backend; the editor opened on her career list with the extras it reads. */
    private EditDetailInfoActivity careerEditor(int entry) throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        // One entry is added to the first seeded user's career, with both dates as year-month
        // strings, so "201501" means January 2015.
        seed.getAsJsonArray("users").get(0).getAsJsonObject().add("career", new JsonParser().parse(
                "[{\"index\":0,\"position\":\"Chorister\",\"name\":\"City Choir\",\"date_start\":\"201501\",\"date_end\":\"201812\"}]"));
        // Signing in loads this user as the current user, and the list passed in the extras below
        // is read from that user.
        backend = Profiles.signIn("asha@example.com", "asha-sings", seed);
        // Callers pass -1 to add a new entry and 0 to edit the seeded one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDetailInfoActivity.class)
                .putExtra("type_profile", "career").putExtra("detail_info_id", entry)
                .putParcelableArrayListExtra("detail_info", new ArrayList<>(UserHelper.getCurrentUser().getCareer()));
        return Account.open(EditDetailInfoActivity.class, intent);
    }

    /** Picks a year (index in the list, 0 = current) and a month (index, 0 = "12") as a user turning the wheels. */
    private static void pick(int year, int month) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker years = dialog.findViewById(R.id.year_picker);
        NumberPicker months = dialog.findViewById(R.id.month_picker);
        // The old value is captured before setValue so that the listener below receives both the
        // old and the new value.
        int from = years.getValue();
        years.setValue(year);
        // NumberPicker.setValue does not notify the listener, so it is fired by hand, and whatever
        // the dialog does on a year change runs as it would for a user.
        shadowOf(years).getOnValueChangeListener().onValueChange(years, from, year);
        months.setValue(month);
        // Saving the dialog writes the picked date into the screen.
        dialog.findViewById(R.id.tv_save).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewCareerEntryIsSavedWithItsDatesAndTheRowsShowIt() throws Exception {
        EditDetailInfoActivity editor = careerEditor(-1);
        Account.type(editor, R.id.edt_primary, "Vocal coach");
        Account.type(editor, R.id.edt_secondary, "Music School");
        editor.findViewById(R.id.layout_from).performClick();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Year index 0 is the current entry and index k is thisYear - k + 1. In 2025, for example,
        // index 7 gives 2019. Month index i shows 12 - i, so index 9 gives "03".
        pick(thisYear - 2019 + 1, 12 - 3);
        assertEquals("2019.03", text(editor, R.id.tv_from));
        editor.findViewById(R.id.layout_to).performClick();
        // Index 0 on both wheels picks "current" as the end date.
        pick(0, 0);
        assertEquals(editor.getString(R.string.user_text_current), text(editor, R.id.tv_to));
        editor.findViewById(R.id.btn_save).performClick();
        // The save goes to the backend, so the test waits for the editor to finish before it reads
        // the result code.
        Screens.settleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        BackendStore.User asha = backend.store().users.get("1001");
        // The new entry is appended after the seeded one with index 1. Its start date is 201903,
        // and a "current" end is stored as "1".
        assertEquals(new JsonParser().parse("[{\"index\":0,\"position\":\"Chorister\",\"name\":\"City Choir\",\"date_start\":\"201501\",\"date_end\":\"201812\"},"
                + "{\"index\":1,\"position\":\"Vocal coach\",\"name\":\"Music School\",\"date_start\":\"201903\",\"date_end\":\"1\"}]"), asha.career);

        // The signature editor shows the signature it is given; the rows show the entries and the signature.
        EditMainBodyActivity signature = Account.open(EditMainBodyActivity.class,
                new Intent(editor, EditMainBodyActivity.class).putExtra("profile_signature", asha.signature));
        // The signature editor shows the signature stored for the user, as passed in the extra.
        assertEquals("Morning riyaz, evening covers", text(signature, R.id.edt_content));
        FrameLayout parent = new FrameLayout(editor);
        CareerInfoAdapter careers = new CareerInfoAdapter();
        // The holder comes from the adapter's own a(parent) and is placed in a throwaway parent.
        CareerInfoAdapter.CareerInfoViewHolder row = careers.a(parent);
        CareerInfoAdapter.CareerItem item = new CareerInfoAdapter.CareerItem();
        item.setPrimaryText("Vocal coach");
        item.setSecondaryText("Music School");
        careers.a(row, item);
        SignatureItem signatures = new SignatureItem();
        SignatureItem.SignatureViewHolder signatureRow = (SignatureItem.SignatureViewHolder) signatures.a(parent);
        // A SignatureModel with nothing set is passed, so the row is expected to show the default
        // tip.
        signatures.a(signatureRow, new SignatureItem.SignatureModel());
        assertEquals(List.of("Vocal coach", "Music School", editor.getString(R.string.user_tip_signature_default)),
                List.of(row.getTvPrimary().getText().toString(), row.getTvSecondary().getText().toString(), signatureRow.getTvSignature().getText().toString()));
    }

    /** The picker's range (current, then this year back 30 years; months 12 to 01), empty fields, and leaving unsaved. */
    @Test
    public void pickerRangeEmptyFieldsAndLeavingUnsaved() throws Exception {
        // Entry 0 opens the seeded career entry for editing.
        EditDetailInfoActivity editor = careerEditor(0);
        assertEquals(List.of("Chorister", "City Choir"), List.of(((InputEditText) editor.findViewById(R.id.edt_primary)).getText(),
                ((InputEditText) editor.findViewById(R.id.edt_secondary)).getText()));
        // The stored "201501" and "201812" are shown as "2015.01" and "2018.12".
        assertEquals(List.of("2015.01", "2018.12"), List.of(text(editor, R.id.tv_from), text(editor, R.id.tv_to)));
        editor.findViewById(R.id.layout_from).performClick();
        NumberPicker years = ShadowDialog.getLatestDialog().findViewById(R.id.year_picker);
        NumberPicker months = ShadowDialog.getLatestDialog().findViewById(R.id.month_picker);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // 32 values are one "current" entry plus the 31 years from thisYear down to thisYear - 30.
        assertEquals(32, years.getDisplayedValues().length);
        assertEquals(List.of(editor.getString(R.string.user_text_current), String.valueOf(thisYear), String.valueOf(thisYear - 30)),
                List.of(years.getDisplayedValues()[0], years.getDisplayedValues()[1], years.getDisplayedValues()[31]));
        // Months run downward, from "12" at index 0 to "01" at index 11.
        assertEquals(List.of("12", "01"), List.of(months.getDisplayedValues()[0], months.getDisplayedValues()[11]));
        // The entry's start, 2015.01, is shown on the wheels.
        assertEquals(List.of("2015", "01"), List.of(years.getDisplayedValues()[years.getValue()], months.getDisplayedValues()[months.getValue()]));
        // The dialog is dismissed without saving, so the start date is left as it was.
        ShadowDialog.getLatestDialog().dismiss();

        Account.type(editor, R.id.edt_primary, "");
        editor.findViewById(R.id.btn_save).performClick();
        // An empty primary field blocks the save and puts a warning on that field.
        assertEquals(editor.getString(R.string.user_warning_empty), Account.warning(editor, R.id.edt_primary));
        // With unsaved changes, finish() is held back and an exit prompt is shown instead.
        editor.finish();
        assertFalse(editor.isFinishing());
        assertEquals(editor.getString(R.string.user_tip_exit_dialog_content),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // No profile-edit request reached the backend, whether from the blocked save or from the
        // leave prompt.
        assertTrue(new ArrayList<>(backend.served).stream().noneMatch(s -> s.contains("/users/profile/edit")));
    }
}
