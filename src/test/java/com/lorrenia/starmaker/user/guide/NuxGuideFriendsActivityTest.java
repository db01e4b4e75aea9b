/*
 * Walks a signed-in user from the content-language step into the friend-recommendation step, then
 * checks the follows that the backend records. The language screen's save is what starts the
 * recommendation screen, so the two screens are opened in that order and each started intent is
 * taken from Account.nextStarted. The test unchecks one recommended row and presses next. It then
 * expects the backend user to follow only the rows still checked.
 */
package com.lorrenia.starmaker.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.display.IntentNavigator;
import com.lorrenia.starmaker.profile.Profiles;
import com.lorrenia.starmaker.user.Account;
import com.lorrenia.starmaker.user.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** C2: people you may know, after the language step that names it as the next step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NuxGuideFriendsActivityTest {
    /**
     * Fake backend started by the sign-in helper; it stays null if sign-in throws, hence the null
     * check on teardown.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void nextFollowsTheCheckedUsers() throws Exception {
        backend = Profiles.signIn("dev@example.com", "dev-duets", null);
        // The intent this starts is read back by the next Account.nextStarted call, which turns it
        // into a live activity.
        IntentNavigator.openNuxLanguage(RuntimeEnvironment.getApplication(), "pyml");
        NuxLanguageActivity language = Account.open(NuxLanguageActivity.class, Account.nextStarted());
        // Save is only tapped once its container is visible, that is, once the language screen has
        // finished loading.
        Screens.settleUntil(() -> language.findViewById(R.id.button_container).getVisibility() == View.VISIBLE);
        language.findViewById(R.id.save_button).performClick();
        Intent next = Account.nextStarted();
        assertEquals(NuxGuideFriendsActivity.class.getName(), next.getComponent().getClassName());

        NuxGuideFriendsActivity guide = Account.open(NuxGuideFriendsActivity.class, next);
        ViewGroup list = guide.findViewById(R.id.rv_friends);
        // Recommendations arrive asynchronously, so the test waits for the last expected name
        // before reading the list.
        Screens.settleUntil(() -> Screens.texts(list).contains("Chitra"));
        // Five texts: the section header, then a name and a "followed by" line for each of the two
        // recommended rows.
        assertEquals(List.of(guide.getString(R.string.friends_recommendations), "Bilal", "Followed by Asha", "Chitra", "Followed by Asha"),
                Screens.texts(list));
        // Every recommended user starts checked (the release build's flavor config); a tap unchecks Bilal.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name);
            // The header row has no name view, so it is skipped and only user rows have their
            // checkbox checked.
            if (name == null) continue;
            CheckBox box = row.findViewById(R.id.checkbox);
            assertTrue(box.isChecked());
            if ("Bilal".contentEquals(name.getText())) {
                // The box is marked pressed before the click, as a real touch would leave it.
                box.setPressed(true);
                box.performClick();
            }
        }
        guide.findViewById(R.id.btn_next).performClick();
        // Next finishes the screen once the follow requests are sent, so waiting for isFinishing
        // orders the backend check after them.
        Screens.settleUntil(guide::isFinishing);
        assertTrue(guide.isFinishing());
        // The signed-in user 1004 follows 1001 and 1003 in that order, and the unchecked row is
        // absent; copying the follows into a List lets it be compared in order with List.of.
        assertEquals(List.of("1001", "1003"), List.copyOf(backend.store().users.get("1004").follows));
    }
}
