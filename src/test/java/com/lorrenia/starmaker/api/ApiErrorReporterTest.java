package com.lorrenia.starmaker.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.run.FreshApiClients;
import com.lorrenia.framework.router.Router;
import com.lorrenia.starmaker.Screens;
import com.lorrenia.starmaker.user.UserPrefs;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K6: an error report through the app router reaches the backend while reporting is on. */
@RunWith(RobolectricTestRunner.class)
public class ApiErrorReporterTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // Work left running by earlier tests may have built the API clients before TEST_URL was set.
        new FreshApiClients().onSetupApplicationState();
        // Signed out: no session of an earlier test signs the report.
        UserPrefs.INSTANCE.setCurrentUserId("");
        UserPrefs.INSTANCE.setOauthToken("");
    }

    @After
    public void tearDown() {
        ApiSettings.reportingEnabled = true;
        backend.stop();
    }

    @Test
    public void errorsAreReportedOnlyWhileReportingIsOn() throws Exception {
        List<JsonObject> reports = backend.store().errorReports;
        Router.INSTANCE.open("app", "/errorReport", "500", "upstream timed out", "GET /users/7/profile");
        for (int i = 0; i < 3 && reports.isEmpty(); i++) Screens.settleUntil(() -> reports.size() == 1);
        assertEquals(1, reports.size());
        assertEquals("500", reports.get(0).get("error_code").getAsString());
        assertEquals("upstream timed out", reports.get(0).get("error_msg").getAsString());
        assertEquals("GET /users/7/profile", reports.get(0).get("api_info").getAsString());

        ApiSettings.reportingEnabled = false;
        Router.INSTANCE.open("app", "/errorReport", "502", null, null);
        Screens.settleUntil(() -> reports.size() > 1);
        assertEquals(1, reports.size());
    }
}
