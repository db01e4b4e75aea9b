/*
 * Tests the content-language picker that a fresh install reaches from the launcher. It covers
 * multiple-choice mode capped at three languages, single-choice mode that saves on one tap, and
 * LanguageFilter directly. picker resets the shared preferences and the static device-support map
 * before each launch, so no earlier test's choices leak in. Each saved choice is checked in three
 * places: the backend user's language list, the comma-joined codes and the native display names in
 * AppPreferences.
 */
package com.lorrenia.starmaker.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.common.app.PreferLanguages;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.activity.MainActivity;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** C1: a fresh install's content-language step, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NuxLanguageActivityTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    /** No content language yet: the launcher leads (anonymous login, app config) to the picker, which loads the backend's list. */
    private NuxLanguageActivity picker(boolean multiple) throws Exception {
        JsonObject seed = BackendServer.defaultSeed();
        seed.getAsJsonObject("languages").addProperty("support_multiple", multiple);
        // The seed's languages.support_multiple decides which mode the picker runs in.
        backend = BackendServer.start(0, seed);
        // Points the app's requests at this test's backend.
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // An empty content language is what sends the launcher to the picker, as the next
        // assertion checks.
        AppPreferences.INSTANCE.setContentLanguageCode("");
        AppPreferences.INSTANCE.setShowLoginPage(false);
        UserPrefs.INSTANCE.setCurrentUserId("");
        // The map caches per-language drawability results, so it is cleared to make each run
        // decide afresh.
        PreferLanguages.getDeviceSupportPreferLanguages().clear();
        Intent next = Account.launch(null);
        assertEquals(NuxLanguageActivity.class.getName(), next.getComponent().getClassName());
        NuxLanguageActivity activity = Account.open(NuxLanguageActivity.class, next);
        Screens.settleUntil(() -> Screens.texts(activity.findViewById(R.id.rcc_recycler)).contains("Swahili"));
        // Six languages, each row showing its native name and then its English name, give 12 texts
        // in backend order.
        assertEquals(List.of("English", "English", "हिन्दी", "Hindi", "தமிழ்", "Tamil", "Español", "Spanish", "ଓଡ଼ିଆ", "Odia", "Kiswahili", "Swahili"),
                Screens.texts(activity.findViewById(R.id.rcc_recycler)));
        // Each row's flag, fetched from the backend's pictures.
        BooleanSupplier flags = () -> cards(activity.findViewById(R.id.rcc_recycler)).stream()
                .allMatch(card -> ((ImageView) card.findViewById(R.id.img_language)).getDrawable() != null);
        // Flag images load asynchronously, so the test waits until every card has a drawable.
        Screens.settleUntil(flags);
        assertTrue(flags.getAsBoolean());
        return activity;
    }

    /**
     * Matches a card by its English-name view, clicks it, and throws AssertionError if no card
     * matches, failing the test.
     */
    private static void tapLanguage(NuxLanguageActivity activity, String englishName) {
        View list = activity.findViewById(R.id.rcc_recycler);
        for (View card : cards(list)) {
            if (englishName.contentEquals(((TextView) card.findViewById(R.id.txt_language_english)).getText())) {
                card.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + englishName);
    }

    private static List<View> cards(View list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) out.add(((android.view.ViewGroup) list).getChildAt(i));
        return out;
    }

    private List<String> savedLanguages() {
        // The backend's stored languages for whichever user the launcher logged in.
        return backend.store().users.get(UserHelper.getUserId()).languages;
    }

    @Test
    public void multipleModeTakesUpToThreeAndSaves() throws Exception {
        NuxLanguageActivity activity = picker(true);
        // English comes preselected, so Save is already offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_container).getVisibility());
        // Tapping Hindi and Spanish makes three with the preselected English.
        tapLanguage(activity, "Hindi");
        tapLanguage(activity, "Spanish");
        // Tamil would be a fourth choice: it is refused with the limit toast and left out of what
        // is saved.
        tapLanguage(activity, "Tamil");
        assertEquals(List.of(activity.getString(R.string.user_content_language_toast)),
                Screens.texts(ShadowToast.getLatestToast().getView()));
        activity.findViewById(R.id.save_button).performClick();
        Intent next = Account.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Screens.settleUntil(() -> !savedLanguages().isEmpty());
        // Saved in selection order: en, hi-IN, es, with no ta-IN.
        assertEquals(List.of("en", "hi-IN", "es"), savedLanguages());
        assertEquals("en,hi-IN,es", AppPreferences.INSTANCE.getContentLanguageCode());
        // The display names are stored in each language's own script, joined by commas like the
        // codes.
        assertEquals("English,हिन्दी,Español", AppPreferences.INSTANCE.getSettingContentLanguageShowName());
    }

    @Test
    public void singleModeSavesOnATap() throws Exception {
        NuxLanguageActivity activity = picker(false);
        // Single mode hides the save container, so a tap is itself the save.
        assertEquals(View.GONE, activity.findViewById(R.id.button_container).getVisibility());
        tapLanguage(activity, "Tamil");
        assertEquals(MainActivity.class.getName(), Account.nextStarted().getComponent().getClassName());
        Screens.settleUntil(() -> !savedLanguages().isEmpty());
        assertEquals(List.of("ta-IN"), savedLanguages());
        assertEquals("ta-IN", AppPreferences.INSTANCE.getContentLanguageCode());
        assertEquals("தமிழ்", AppPreferences.INSTANCE.getSettingContentLanguageShowName());
    }

    /** Where glyphs cannot be drawn (no graphics here), known languages are dropped and remembered; unknown codes stay, empty ones go. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void languagesTheDeviceCannotDrawAreDropped() {
        PreferLanguages.getDeviceSupportPreferLanguages().clear();
        LanguageListResponse response = new Gson().fromJson("{\"support_multiple\":true,\"language_list\":["
                + "{\"code\":\"hi-IN\",\"name\":\"Hindi\"},{\"code\":\"xx\",\"name\":\"Xx\"},{\"code\":\"\",\"name\":\"None\"}]}",
                LanguageListResponse.class);
        // Under LEGACY graphics, hi-IN is dropped and recorded false, and xx has no known script
        // so it is kept and recorded true. The empty code is dropped without an entry, so one
        // language is left.
        LanguageFilter.INSTANCE.accept(response);
        assertEquals(1, response.getLanguageList().size());
        assertEquals("xx", response.getLanguageList().get(0).getCode());
        assertEquals(Boolean.FALSE, PreferLanguages.getDeviceSupportPreferLanguages().get("hi-IN"));
        assertEquals(Boolean.TRUE, PreferLanguages.getDeviceSupportPreferLanguages().get("xx"));
        // The response's support_multiple flag is stored in preferences by the same call.
        assertTrue(AppPreferences.INSTANCE.isSupportMultiple());
    }
}
