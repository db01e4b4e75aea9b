/*
 * Tests UserHelper's session handling on Robolectric: saving a user and logging out, sending a
 * UserModel through a Parcel, and accepting a login result. noSession runs before and after each
 * test, so every test starts and ends with an empty current user id.
 */
package com.lorrenia.starmaker.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.lorrenia.starmaker.user.model.LoginEvent;
import com.lorrenia.starmaker.user.model.LoginResultModel;
import com.lorrenia.starmaker.user.model.LogoutEvent;
import com.lorrenia.starmaker.user.model.RoomInfo;
import com.lorrenia.starmaker.user.model.UserModel;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

    /**
     * A non-anonymous user with the given id and level.
     */
    private static UserModel user(String id, int level) {
        UserModel user = new UserModel();
        user.userID = id;
        user.userLevel = level;
        user.anonymous = false;
        return user;
    }

    @Before
    @After
    public void noSession() {
        UserPrefs.INSTANCE.setCurrentUserId("");
    }

    @Test
    public void savedUserIsTheSessionUntilLogout() {
        // Subscribed before logout, so the single LogoutEvent is captured with the user it ended.
        TestObserver<LogoutEvent> logouts = UserHelper.observeLogoutEvent().test();
        UserHelper.saveUser(user("42", 3));
        assertTrue(UserHelper.isLoggedIn());
        assertFalse(UserHelper.isAnonymous());
        assertEquals("42", UserHelper.getCurrentUser().userID);
        assertTrue(UserHelper.isCurrentUserId("42"));
        assertFalse(UserHelper.isCurrentUserId("43"));
        // A null id never matches the current user.
        assertFalse(UserHelper.isCurrentUserId(null));

        UserHelper.logout();
        assertFalse(UserHelper.isLoggedIn());
        assertNull(UserHelper.getCurrentUser());
        assertTrue(UserHelper.isAnonymous());
        assertFalse(UserHelper.isCurrentUserId("42"));
        assertFalse(UserHelper.isCurrentUserId(""));
        logouts.assertValueCount(1);
        assertEquals("42", logouts.values().get(0).getUser().userID);
        // A plain logout() reports getLogoutAll as false.
        assertFalse(logouts.values().get(0).getLogoutAll());

        // Each user keeps an own settings file: the same account logging in again finds its user.
        UserPrefs.INSTANCE.setCurrentUserId("42");
        assertEquals("42", UserHelper.getCurrentUser().userID);
    }

    @Test
    public void userHandedToAnotherScreenKeepsItsRoomInfo() {
        UserModel user = user("42", 3);
        user.setUsher(new RoomInfo());
        user.getUsher().setUrl("sm://room/7");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(user, 0);
        // Rewinds to 0 so the read starts where the write began. UserModel's class loader is
        // passed to rebuild the object.
        parcel.setDataPosition(0);
        UserModel back = parcel.readParcelable(UserModel.class.getClassLoader());
        assertEquals("sm://room/7", back.getUsher().getUrl());
        assertEquals("42", back.userID);
    }

    @Test
    public void loginResultIsSavedOnlyWithAUserIdAndALevelRiseIsFlagged() {
        TestObserver<LoginEvent> logins = UserHelper.observeLoginEvent().test();
        LoginResultModel result = new LoginResultModel();
        result.user = user("", 1);
        // A user with an empty id is rejected: false is returned and no session starts.
        assertFalse(UserHelper.handleLoginResult(result, 1));
        assertFalse(UserHelper.isLoggedIn());

        result.user = user("7", 2);
        // Id "7" is accepted, and one LoginEvent equal to new LoginEvent("7") is emitted.
        assertTrue(UserHelper.handleLoginResult(result, 1));
        logins.assertValue(new LoginEvent("7"));
        // The flag stays false right after this login. Saving the same user at level 5, up from 2,
        // then sets it.
        assertFalse(UserPrefs.INSTANCE.getPrefs().getBoolean("user_show_level_up_dialog", false));
        UserHelper.saveUser(user("7", 5));
        assertTrue(UserPrefs.INSTANCE.getPrefs().getBoolean("user_show_level_up_dialog", false));
    }
}
