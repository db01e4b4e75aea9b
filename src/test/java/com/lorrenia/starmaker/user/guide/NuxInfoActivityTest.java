/*
 * Tests the onboarding profile step for a signed-in user: the stage-name check with its
 * suggestions, the gender choice, the avatar upload and save. setUp opens the screen straight from
 * an intent and waits until the prefilled name has passed its first server check. Only then do the
 * tests type. typeAndWaitForTheCheck is the only way the tests change the name, so every assertion
 * on warnings or the save button reads a finished check.
 */
package com.lorrenia.starmaker.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.backend.BackendStore;
import com.lorrenia.common.view.StarMakerButton;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.profile.Profiles;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.view.InputEditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** C3: the profile step (name check with suggestions, gender, avatar, save), for Dev, signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NuxInfoActivityTest {
    private BackendServer backend;
    private NuxInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Profiles.signIn("dev@example.com", "dev-duets", null);
        // Opened directly, not through onboarding, so this screen is tested on its own.
        activity = Account.open(NuxInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), NuxInfoActivity.class));
        // Prefilled from sm/user/third, then checked after the typing pause.
        Screens.settleUntil(() -> "Dev".equals(name().getText()) && !name().getShowProgress());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private InputEditText name() {
        return activity.findViewById(R.id.et_stage_name);
    }

    /**
     * Waits for the progress indicator to appear and then to clear. Waiting only for it to clear
     * would pass at once, because the check starts after a typing pause.
     */
    private void typeAndWaitForTheCheck(String text) throws InterruptedException {
        name().getInputEditText().setText(text);
        Screens.settleUntil(() -> name().getShowProgress());
        Screens.settleUntil(() -> !name().getShowProgress());
    }

    @Test
    public void takenNameShowsSuggestionsThenNameGenderAndAvatarAreSaved() throws Exception {
        // The seeded user's gender comes prefilled as male.
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.gender_male)).isChecked());
        typeAndWaitForTheCheck("asha");
        StarMakerButton save = activity.findViewById(R.id.tv_save);
        // Save stays disabled while the typed name is reported taken.
        assertFalse(save.getClickAble());
        assertEquals("asha is taken. Try one of these:", name().getWarningView().getText().toString());
        assertEquals(List.of("asha1", "asha2", "asha3"), Screens.texts(activity.findViewById(R.id.rv_suggest)));
        // tapText returns true only when a suggestion row with that text was found and clicked;
        // picking one fills the field and enables save.
        assertTrue(Profiles.tapText(activity.findViewById(R.id.rv_suggest), "asha2"));
        assertEquals("asha2", name().getText());
        assertTrue(save.getClickAble());
        activity.findViewById(R.id.gender_female).performClick();

        // Picking an image uploads it at once: the backend user gets a profileImage before save is
        // pressed, and exactly one image is stored.
        Profiles.pickFromGallery(activity, R.id.iv_avatar);
        BackendStore.User dev = backend.store().users.get("1004");
        Screens.settleUntil(() -> dev.profileImage != null);
        assertEquals(1, backend.store().images.size());

        save.performClick();
        // The wait covers both the screen finishing and the locally cached current user picking up
        // the new name, since the cache is asserted below.
        Screens.settleUntil(() -> activity.isFinishing() && "asha2".equals(UserHelper.getCurrentUser().stageName));
        assertEquals("asha2", dev.stageName);
        // Gender 2 is what the backend stores after the female option was chosen.
        assertEquals(2, dev.gender);
        // The local avatar is the same reference the upload stored on the backend user.
        assertEquals(dev.profileImage, UserHelper.getCurrentUser().avatar);
    }

    @Test
    public void anInvalidNameIsWarnedAndCannotBeSaved() throws Exception {
        // The typed text has 32 characters, over the 20-character limit named in the warning.
        typeAndWaitForTheCheck("a name far too long for the rule");
        assertEquals("A stage name has 1 to 20 characters on one line", name().getWarningView().getText().toString());
        assertFalse(((StarMakerButton) activity.findViewById(R.id.tv_save)).getClickAble());
        // An invalid name hides the suggestion panel, unlike a taken one.
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_suggest).getVisibility());
    }
}
