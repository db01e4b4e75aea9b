package com.lorrenia.starmaker.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;
import com.lorrenia.starmaker.user.model.LoginModel;
import com.lorrenia.starmaker.user.model.LoginResultModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the first-run and profile tests share: a signed-in user, a tap on a text, a picture picked from the gallery. */
public final class Profiles {
    private Profiles() {
    }

    /** Starts the backend (the default seed when null) and signs in through the app's own email login; content language "en". */
    public static BackendServer signIn(String email, String password, JsonObject seed) throws Exception {
        BackendServer backend = BackendServer.start(0, seed != null ? seed : BackendServer.defaultSeed());
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        AppPreferences.INSTANCE.setContentLanguageCode("en");
        UserPrefs.INSTANCE.setCurrentUserId("");
        AtomicReference<Object> result = new AtomicReference<>();
        UserHelper.INSTANCE.login(new LoginModel("email", email, password, null, null, null)).subscribe(result::set, result::set);
        Screens.settleUntil(() -> result.get() != null);
        if (!(result.get() instanceof LoginResultModel)) throw new AssertionError("login failed: " + result.get());
        UserHelper.handleLoginResult((LoginResultModel) result.get(), 4);
        return backend;
    }

    /** Taps the first view showing this text, through its nearest clickable parent. */
    public static boolean tapText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Taps the view that opens the photo source sheet, picks "Choose from library", answers the
     * gallery with a 400x300 JPEG (as the system would) and lets the cropper stand-in answer the crop.
     */
    public static void pickFromGallery(Activity activity, int viewId) throws Exception {
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No storage permission is granted: from Android 13 the chooser must open without it.
        activity.findViewById(viewId).performClick();
        if (!tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(com.lorrenia.common.R.string.choose_from_library))) throw new AssertionError("no photo sheet");
        Screens.settleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answer(activity, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
        answer(activity, shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get()).getResultIntent());
    }

    private static void answer(Activity activity, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }
}
