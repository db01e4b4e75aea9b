/*
 * Shows a user's profile and, when it belongs to the signed-in user, lets that user edit name,
 * signature, gender, birthday, age visibility and avatar. onCreate hands the launch intent to the
 * presenter, looks up the views, and picks an editable or a read-only setup by comparing the
 * profile's userID with the signed-in id. showUserInfo fills the fields and attaches the signature
 * filters and listeners. Edits stay in the views until onSaveClick turns them into a gender code
 * and a month-day key such as "0307" and calls saveField; result callbacks such as showAvatar
 * dismiss the shared loading dialog. finish() is overridden so that leaving your own profile with
 * unsaved edits asks for confirmation first.
 */
package com.lorrenia.starmaker.profile.edit.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.horadrim.android.ftl.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.DatePicker;
import com.lorrenia.common.view.DialogHelper;
import com.lorrenia.common.view.dialog.ChoosePhotoDialog;
import com.lorrenia.common.view.dialog.DetailDialogView;
import com.lorrenia.common.view.dialog.DialogItemAdapter;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.StringHelper;
import com.lorrenia.framework.utils.screen.KeyboardUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.display.ZodiacSignHelper;
import com.lorrenia.starmaker.profile.edit.EditProfileContract;
import com.lorrenia.starmaker.profile.edit.utils.GenderMapper;
import com.lorrenia.starmaker.profile.edit.presenter.ProfileEditPresenter;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.model.UserModel;

/**
 * Acts both as the MVP view and as the date-change listener that showBirthdayPicker attaches to
 * the birthday picker.
 */
public class EditProfileActivity extends MvpActivity<EditProfileContract.View2, EditProfileContract.Presenter> implements DatePicker.OnDateChangedListener, EditProfileContract.View2 {

    /**
     * Enforced by the signature LengthFilter and shown as the counter's denominator, e.g.
     * "37/120".
     */
    private static final int MAX_SIGNATURE_LENGTH = 120;
    /**
     * Holds the path returned by ImageUtils.takePhoto until the take-photo result (request 2)
     * turns it into a Uri for cropping.
     */
    public static String tempImagePath = "";

    /**
     * Set in onCreate; onDestroy detaches its global-layout listener.
     */
    private KeyboardUtils.AdjustResizeFixer keyboardWatcher = null;
    /**
     * Assigned in showUserInfo and passed back to KeyboardUtils.removeKeyboardListener in
     * onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = null;

    Toolbar toolbar;
    TextView saveButton;
    ImageView avatarView;
    EditText nameEdit;
    EditText signatureEdit;
    TextView changeAvatarButton;
    TextView birthdayText;
    View genderRow;
    View nameRow;
    View birthdayRow;
    AppCompatTextView genderText;
    AppCompatTextView sidText;
    TextView birthdayConfirmButton;
    CheckBox ageHiddenCheck;
    AppCompatTextView countText;
    ScrollView scrollView;
    /**
     * Non-null only while a gender dialog exists; both a selection and a dismissal reset it to
     * null, so the next tap builds a new dialog.
     */
    public AlertDialog genderDialog;

    /**
     * Picker date as "month.day" with a one-based month, e.g. "3.7"; used only for the birthday
     * label.
     */
    private String birthdayString;
    /**
     * Birthday parsed back from the label by formatBirthday, e.g. "0307", and passed to
     * isValidChange and saveField.
     */
    private String birthdayKey;

    /**
     * True when the shown profile belongs to the signed-in user; gates editing and the
     * unsaved-changes prompt in finish().
     */
    private boolean isSelf;

    /**
     * Stores the user under "key_user"; onCreate passes this intent to the presenter.
     */
    public static void start(Context context, UserModel user) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("key_user", user);
        context.startActivity(intent);
    }

    private DialogHelper loadingDialog;


    @Override
    public final boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in pan mode; only the own-profile branch below switches to resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.a8);
        keyboardWatcher = KeyboardUtils.assistActivity(this);
        // The launch intent, carrying the "key_user" extra from start(), reaches the presenter
        // before getCurrentUser() is read below.
        getPresenter().handleAvatarResult(getIntent());
        loadingDialog = new DialogHelper(this);
        toolbar = findViewById(R.id.rt);
        saveButton = findViewById(R.id.el);
        avatarView = findViewById(R.id.ik);
        nameEdit = findViewById(R.id.fi);
        signatureEdit = findViewById(R.id.f7);
        changeAvatarButton = findViewById(R.id.c2);
        birthdayText = findViewById(R.id.f4);
        genderRow = findViewById(R.id.gm);
        nameRow = findViewById(R.id.gq);
        birthdayRow = findViewById(R.id.gf);
        genderText = findViewById(R.id.su);
        sidText = findViewById(R.id.ua);
        scrollView = findViewById(R.id.p5);
        countText = findViewById(R.id.sj);

        // With no current user, no click listeners or editing states are set, but refreshUserInfo
        // below still runs.
        if (getPresenter().getCurrentUser() != null) {
            // Comparing with the signed-in id chooses between the editable setup and the read-only
            // setup.
            isSelf = getPresenter().getCurrentUser().userID
                    .equals(UserHelper.INSTANCE.getUserId());

            //if user touches empty spaces, close keyboard
            scrollView.setOnClickListener(this::onScrollClick);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(this::onBackClick);
            if (isSelf) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                genderRow.setClickable(true);
                birthdayRow.setClickable(true);
                changeAvatarButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);

                enableEditing(nameEdit);
                enableEditing(signatureEdit);
                toolbar.setTitle(R.string.rr);

                //set listeners
                genderRow.setOnClickListener(this::showGenderDialog);
                birthdayRow.setOnClickListener(this::showBirthdayPicker);
                changeAvatarButton.setOnClickListener(this::onAvatarClick );
                avatarView.setOnClickListener(this::onPhotoClick);
                saveButton.setOnClickListener(this::onSaveClick);

                // Keeps names on one line by stripping newlines from any inserted text.
                nameEdit.setFilters(new InputFilter[]{(src, st, end, dst, ds, de) -> stripNewlines(src, st, end, dst, ds, de)});

            } else {
                genderRow.setClickable(false);
                birthdayRow.setClickable(false);

                //if empty or age invisible, hide birthday
                if (StringHelper.isEmpty(getPresenter().getCurrentUser().birthday) || getPresenter().getCurrentUser().isAgeInVisible)
                    birthdayRow.setVisibility(View.GONE);
                else
                    birthdayRow.setVisibility(View.VISIBLE);

                changeAvatarButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);

                disableEditing(nameEdit);
                disableEditing(signatureEdit);
                //if gender is not available don't show it
                if (!(getPresenter().getCurrentUser().gender == 0 || getPresenter().getCurrentUser().gender == 3))
                    genderRow.setVisibility(View.VISIBLE);
                else
                    genderRow.setVisibility(View.GONE);

                toolbar.setTitle(R.string.ru);

            }
        }
        // Runs for both own and other profiles, and also when getCurrentUser() returned null.
        getPresenter().refreshUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        KeyboardUtils.hideKeyboard(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The try also absorbs a null watcher or a listener that is already detached.
        KeyboardUtils.AdjustResizeFixer fixer = keyboardWatcher;
        try {
            fixer.getChildOfContent().getViewTreeObserver().removeOnGlobalLayoutListener(fixer.getLayoutListener());
        } catch (Throwable e) {
            // the layout listener may already be gone
        }
        KeyboardUtils.removeKeyboardListener(this, keyboardListener);
        super.onDestroy();
    }

    private void onScrollClick(View view) {
        KeyboardUtils.hideKeyboard(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showGenderDialog(View view) {

        // Order matters: positions 0, 1 and 2 hold the labels that showUserInfo uses for gender
        // codes 1, 2 and 3, and GenderMapper maps the chosen label back to a code when saving.
        String[] items = {AndroidUtils.getString2(R.string.o9), AndroidUtils.getString2(R.string.o8), AndroidUtils.getString2(R.string.ob)};
        TextView finalGender = genderText;
        KeyboardUtils.hideKeyboard(this);

        DetailDialogView.Builder builder = new DetailDialogView.Builder(this);
        builder.view.setTitleEnable(false);
        DialogItemAdapter listAdapter = new DialogItemAdapter(items, this);
        builder.view.setListAdapter(listAdapter);
        builder.view.setOnItemClickListener((adapterView, itemView, i, l) -> onGenderSelected(finalGender, items, adapterView, itemView, i, l));
        DetailDialogView dialogView = builder.view;

        // An existing dialog is reused as is, so the view built above is used only when a new
        // dialog is created.
        if (genderDialog == null) {
            genderDialog = new AlertDialog.Builder(this).setView(dialogView).create();
            genderDialog.setCanceledOnTouchOutside(true);
        }

        if (genderDialog != null) {
            if (!genderDialog.isShowing()) {
                // Clearing the field on dismiss means a cancel by touching outside also forces a
                // rebuild next time.
                genderDialog.setOnDismissListener(this::onGenderDialogDismiss);
                genderDialog.show();
            }
        }
    }

    private void onAvatarClick(View view) {
        showAvatarPicker();
    }

    private void onPhotoClick(View view) {
        showAvatarPicker();
    }

    /**
     * InputFilter contract: returning null keeps the inserted text and a returned string replaces
     * it, so pasted "ab\ncd" becomes "abcd".
     */
    private static CharSequence stripNewlines(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (source.equals("\n"))
            return null;
        if (source.toString().contains("\n"))
            return source.toString().replaceAll("\\n", "");
        else return null;
    }

    /**
     * Allows at most one newline in a row. A single newline typed right after an existing one is
     * dropped (""), and inserted text with blank lines has each run collapsed, e.g. "a\n\n\nb"
     * becomes "a\nb".
     */
    private static CharSequence collapseNewlines(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dstart > 0 && source.equals("\n") && dest.subSequence(dstart - 1, dstart).toString().equals("\n"))
            return "";
        if (source.toString().contains("\n\n"))
            return source.toString().replaceAll("\\n+", "\n");
        else return null;
    }

    /**
     * Gaining focus shows the counter even for empty text ("0/120"). Losing focus hides it and
     * removes the bottom padding reserved for it.
     */
    private void onSignatureFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            updateSignatureCount();
        } else {
            countText.setVisibility(View.GONE);
            signatureEdit.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Counts the trimmed text, so "hi  " shows "2/120". The bottom padding keeps the counter from
     * covering the last line, and the other colour appears only at exactly 120 trimmed characters.
     */
    final void updateSignatureCount() {
        countText.setText(String.valueOf(signatureEdit.getText().toString().trim().length()) + "/" + MAX_SIGNATURE_LENGTH);
        countText.setVisibility(View.VISIBLE);
        signatureEdit.setPadding(0, 0, 0, AndroidUtils.dpToPxInt(20));
        KeyboardUtils.showKeyboard(signatureEdit);
        if (signatureEdit.getText().toString().trim().length() == MAX_SIGNATURE_LENGTH) {
            countText.setTextColor(getResources().getColor(R.color.pl));
        } else {
            countText.setTextColor(getResources().getColor(R.color.qc));
        }
    }

    /**
     * Blocks focus in both touch and non-touch modes so the field cannot be edited; enableEditing
     * reverses all three settings.
     */
    private static void disableEditing(EditText et) {
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        et.setCursorVisible(false);
    }

    private static void enableEditing(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.setCursorVisible(true);
    }

    /**
     * Only updates the label; onSaveClick later saves the date by parsing this label through
     * formatBirthday. If no date was captured, the label keeps its previous text.
     */
    private void onBirthdayConfirm(BottomSheetDialog bottomSheetDialog, View view) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        if (!StringHelper.isEmpty(birthdayString)) {
            birthdayText.setText(String.format("%s %s", birthdayString, ZodiacSignHelper.getZodiacSign(birthdayString)));
        }
    }

    /**
     * A CheckBox toggles before its click listener runs, so isChecked() is already the new state
     * sent to the presenter.
     */
    private void onAgeVisibilityClick(View view) {
        loadingDialog.showDialog(true);
        getPresenter().setUploading(ageHiddenCheck.isChecked());
    }

    /**
     * position indexes items directly, so the dialog rows and the items array must stay in the
     * same order.
     */
    private void onGenderSelected(TextView finalGender, String[] items, AdapterView parent, View view, int position, long id) {
        finalGender.setText(items[position]);
        if (genderDialog != null) {
            genderDialog.dismiss();
            genderDialog = null;
        }
    }

    private void onGenderDialogDismiss(DialogInterface dialog) {
        genderDialog = null;
    }

    /**
     * Every exit goes through here, including the back arrow and onSaveSuccess. When your own
     * profile has pending changes, a dialog appears instead of closing. onLeaveConfirm calls
     * super.finish() to close without this check, and onLeaveCancel only closes the dialog.
     */
    @Override
    public void finish() {
        if (isProfileChanged() && isSelf) {
            AlertDialog dialog = com.lorrenia.starmaker.display.DialogHelper.buildAlertDialog(this,
                    getResources().getString(R.string.re),
                    getResources().getString(R.string.qb),
                    (dialogInterface, i) -> onLeaveConfirm(dialogInterface, i),
                    getResources().getString(R.string.q3),
                    (dialogInterface, i) -> onLeaveCancel(dialogInterface, i)
            );

            if (dialog != null) {
                // Shows the dialog only while the activity is still available.
                if (ActivityUtils.isActivityAvailable(this)) {
                    dialog.show();
                }
            }
        } else
            super.finish();
    }

    private void onLeaveConfirm(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        super.finish();
    }

    private static void onLeaveCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * A null current user counts as unchanged, so finish() closes at once. Otherwise the trimmed
     * fields, the gender code and a freshly parsed birthday key go to the presenter for
     * comparison.
     */
    private boolean isProfileChanged() {
        if (getPresenter().getCurrentUser() == null)
            return false;
        formatBirthday();
        return getPresenter().isValidChange(nameEdit.getText().toString().trim(),
                signatureEdit.getText().toString().trim(),
                GenderMapper.Companion.fromGenderString(genderText.getText().toString().trim()),
                birthdayKey);
    }

    /**
     * Turns a label such as "3.7" followed by the zodiac text into "0307". It takes the first
     * space-separated token, splits it on the dot and pads each one-digit part with a zero. An
     * empty label leaves birthdayKey empty; a missing view or text keeps the previous value.
     */
    private void formatBirthday() {
        if (birthdayText == null || birthdayText.getText() == null)
            return;
        birthdayKey = birthdayText.getText().toString().trim();
        if (StringHelper.isEmpty(birthdayKey))
            return;
        try {
            birthdayKey = (birthdayKey.split(" "))[0];
            String from = (birthdayKey.split("\\."))[0];
            // Without a dot, index 1 throws, and birthdayKey stays the first token, e.g. "37".
            String to = (birthdayKey.split("\\."))[1];
            if (from.length() == 1)
                from = "0" + from;
            if (to.length() == 1)
                to = "0" + to;
            birthdayKey = from + to;
        } catch (Exception e) {
            // keep the text as is when it is not in "month.day" form
        }
    }

    /**
     * Sets RESULT_OK and closes through super.finish(), so the unsaved-changes prompt is skipped.
     */
    @Override
    public final void showLoading() {
        loadingDialog.dismissDialog();
        setResult(RESULT_OK);
        EditProfileActivity.super.finish();
    }

    @Override
    public final void hideLoading() {
        loadingDialog.dismissDialog();
    }

    /**
     * Inverts ageHiddenCheck, restoring the state it had before the click that triggered
     * onAgeVisibilityClick, and then shows the message.
     */
    @Override
    public final void showLocation(String message) {
        loadingDialog.dismissDialog();
        ageHiddenCheck.setChecked(!ageHiddenCheck.isChecked());
        AppUtils.showToastMessage(message);
    }

    /**
     * Ignores null. Fills every field from the model, then attaches the keyboard listener, the
     * signature filters, the watcher and the focus listener. On the first call the signature text
     * is set before the watcher exists, so filling it does not bring up the counter.
     */
    @Override
    public final void showUserInfo(UserModel user) {
        if (user == null) {
            return;
        }

        GlideSdk.withContext(this).load(user.avatar).circleCrop().into(avatarView);
        nameEdit.setText(AndroidUtils.wrapWithBidi(user.stageName));
        // gender is boxed and may be null; null, or any code other than 1, 2 or 3, shows an empty
        // label.
        Integer gender = user.gender;
        String genderString;
        if (gender != null && gender.intValue() == 3) {
            genderString = AndroidUtils.getString2(R.string.ob);
        } else if (gender != null && gender.intValue() == 1) {
            genderString = AndroidUtils.getString2(R.string.o9);
        } else if (gender != null && gender.intValue() == 2) {
            genderString = AndroidUtils.getString2(R.string.o8);
        } else {
            genderString = "";
        }
        genderText.setText(genderString);
        if (!StringHelper.isEmpty(user.birthday)) {
            // Uses the same "date sign" layout as onBirthdayConfirm, which formatBirthday can
            // parse when formatMonthDay gives a "month.day" form.
            String formmattedBirthday = StringHelper.formatMonthDay(user.birthday);
            birthdayText.setText(String.format("%s %s", formmattedBirthday, ZodiacSignHelper.getZodiacSign(formmattedBirthday)));
        }
        signatureEdit.setText(user.signature);
        sidText.setText(String.valueOf(user.sid));

        // Hiding the keyboard also hides the counter, the same as losing focus.
        keyboardListener = KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.OnKeyboardStateListener(){
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {
                countText.setVisibility(View.GONE);
                signatureEdit.setPadding(0, 0, 0, 0);
            }
        });

        // Filters run in order, so newlines are collapsed before the 120-character limit is
        // checked.
        signatureEdit.setFilters(new InputFilter[]{
                (src, st, end, dst, ds, de) -> collapseNewlines(src, st, end, dst, ds, de),
                new InputFilter.LengthFilter(MAX_SIGNATURE_LENGTH)
        });

        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Blank or whitespace-only text hides the counter and its padding; any other text
                // refreshes the count.
                if (StringHelper.isEmpty(signatureEdit.getText().toString().trim())) {
                    countText.setVisibility(View.GONE);
                    try{
                        signatureEdit.setPadding(0, 0, 0, 0);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else
                    updateSignatureCount();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        signatureEdit.setOnFocusChangeListener(this::onSignatureFocusChanged);
    }

    @Override
    public final void showGender(int resId) {
        loadingDialog.dismissDialog();
        AppUtils.showToastResId(resId);
    }

    @Override
    public final void showBirthday(String message) {
        loadingDialog.dismissDialog();
        AppUtils.showToastMessage(message);
    }

    @Override
    public final void showAvatar(Bitmap bitmap) {
        loadingDialog.dismissDialog();
        avatarView.setImageBitmap(bitmap);
    }

    @Override
    public final void onSaveSuccess() {
        finish();
    }

    private void showAvatarPicker() {
        String readStorageTip = getResources().getString(R.string.bv);
        ChoosePhotoDialog dialog = new ChoosePhotoDialog(this, readStorageTip, new ChoosePhotoDialog.PickListener() {
            @Override
            public void takePhoto() {
                // Kept for the take-photo result, which has only this path to find the image.
                tempImagePath = ImageUtils.takePhoto(EditProfileActivity.this);
            }

            @Override
            public void chooseFromLibrary() {
                ImageUtils.pickImage(EditProfileActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //choose photo
                case 1:
                    if (data != null) {
                        Uri sourceUri = data.getData();
                        if (sourceUri != null) {
                            // Both image sources go to the cropper with a fixed 1:1 aspect ratio;
                            // its result comes back as request 203.
                            CropImage.activity(sourceUri).setAspectRatio(1, 1).setFixAspectRatio(true).start(this);
                        }
                    }
                    break;

                //take photo
                case 2:
                    Uri sourceUri = FileUtils.getUriForPath(tempImagePath);
                    if (sourceUri != null) {
                        CropImage.activity(sourceUri).setAspectRatio(1, 1).setFixAspectRatio(true).start(this);
                    }
                    break;
                //cropped image
                case 203:
                    if (data != null) {
                        // The dialog stays up until a presenter callback such as showAvatar
                        // dismisses it.
                        loadingDialog.showDialog(false);
                        getPresenter().onPhotoPicked(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onDateChanged(int monthOfYear, int dayOfMonth) {
        // The integer addition happens before the string concatenation, so monthOfYear 2 with
        // dayOfMonth 7 gives "3.7".
        birthdayString = monthOfYear + 1 + "." + dayOfMonth;
    }

    private void showBirthdayPicker(View view) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(EditProfileActivity.this);
        bottomSheetDialog.setContentView(R.layout.bm);
        bottomSheetDialog.show();
        DatePicker picker = bottomSheetDialog.findViewById(R.id.dz);
        // Looked up again on every call because each call builds a new sheet; ageHiddenCheck keeps
        // pointing at the latest sheet for showLocation and onAgeVisibilityClick.
        birthdayConfirmButton = bottomSheetDialog.findViewById(R.id.sa);
        ageHiddenCheck = bottomSheetDialog.findViewById(R.id.ci);

        birthdayConfirmButton.setOnClickListener(v -> onBirthdayConfirm(bottomSheetDialog, v));
        picker.setOnDateChangedListener(this);
        // getCurrentUser() must be non-null here; the birthday row gets this listener only in the
        // branch of onCreate that checked for that.
        ageHiddenCheck.setChecked(getPresenter().getCurrentUser().isAgeInVisible);
        ageHiddenCheck.setOnClickListener(this::onAgeVisibilityClick);

        try {
            KeyboardUtils.hideKeyboard(this);
            // Seeds birthdayString from the picker's starting date, so confirming without
            // scrolling still labels that date.
            birthdayString = picker.getMonth() + 1 + "." + picker.getDayOfMonth();

        } catch (Exception e) {
            // the picker keeps its previous value
        }
    }

    @Override
    public final String getPage() {
        return "profile_info";
    }

    @Override
    public final EditProfileContract.Presenter createPresenter() {
        return new ProfileEditPresenter();
    }

    private void onSaveClick(View view) {
        // With nothing to save, the screen closes directly and skips the prompt in finish().
        if (!isProfileChanged()) {
            super.finish();
            return;
        }

        loadingDialog.showDialog(true);
        String name = nameEdit.getText().toString().trim();
        String skill = signatureEdit.getText().toString().trim();
        // The gender is sent as the code that GenderMapper derives from the shown label.
        int gender = GenderMapper.Companion.fromGenderString(genderText.getText().toString().trim());
        //process birthday string first
        formatBirthday();
        getPresenter().saveField(name, skill, gender, birthdayKey);
    }
}
