/*
 * Checks that UserInfoActivity, built straight from a logged-in session, shows the session's
 * fields as label and value pairs, and that its logout button ends the session and starts
 * MainActivity. texts reads the text views under each field and joins them with bars, so each
 * expected string is a label followed by its value.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.texts;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belnono.utpl.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServers;
import testsupport.TestSession;

/** UserInfoActivity (declared, opened by nothing): the session's data and its logout button. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void showsTheSessionsDataAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSession.login(app);
        shadowOf(app).clearNextStartedActivities(); // the screen createSession starts
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // The title holds one text view, so its string has a single entry.
        assertEquals("María José|", texts(profile.findViewById(R.id.titleName)));
        assertEquals("Nombre:|María José Pérez Loaiza|", texts(profile.findViewById(R.id.fieldName)));
        assertEquals("ID Estudiante:|1201|", texts(profile.findViewById(R.id.fieldStudentId)));
        assertEquals("Email:|mjperez@correo.example.edu|", texts(profile.findViewById(R.id.fieldEmail)));
        assertEquals("Cedula:|1104567890|", texts(profile.findViewById(R.id.fieldId)));

        // No idle follows the click: the session must already be closed and the MainActivity
        // intent recorded when performClick returns.
        profile.findViewById(R.id.btnLogout).performClick();
        assertFalse(SessionControler.getInstance().isSession());
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
