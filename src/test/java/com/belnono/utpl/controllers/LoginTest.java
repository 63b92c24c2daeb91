/*
 * Covers the login flow from MainActivity's button through LoginActivity, in three cases. An empty
 * password is rejected locally with no loading state. A wrong password goes to the server and ends
 * in the error dialog. A correct one stores the session, finishes the login screen and starts
 * PrivateActivity. The login helper rebuilds MainActivity each time and keeps its controller in
 * main, so the last test can pause and resume that same screen and see the greeting. Stored
 * preferences are wiped before each test so no session leaks between them.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.idle;
import static testsupport.Ui.texts;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.belnono.libcore.LibCore;
import com.belnono.utpl.R;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestServers;

/** The home screen's login button → LoginActivity → seguridad/autenticar on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set by login and kept for the test body, so a later pause and resume refreshes the same home
     * screen the login started from.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Before
    public void noSessionFromAnEarlierTest() {
        // the app's preferences live in the first test's context (LibCore keeps it) for the whole JVM
        LibCore.getApplicationContext().getSharedPreferences("sessiondata", 0).edit().clear().commit();
    }

    @Test
    public void emptyPasswordShowsTheMessageAndSendsNothing() {
        LoginActivity login = login("mjperez", "");
        // Checked straight after the click, before idle, so it reflects only what the click itself
        // did.
        assertFalse(ViewStateHandler.isLoading()); // no task started
        idle();
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("UTPL|") && shown.contains("|Ingrese su usuario y contraseña.|"));
        assertFalse(SessionControler.getInstance().isSession());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheCodesMessage() throws Exception {
        LoginActivity login = login("mjperez", "loja2025");
        // True right after the click, showing that a non-empty form sends a request.
        assertTrue(ViewStateHandler.isLoading());
        await(() -> login.getSupportFragmentManager().findFragmentByTag("ERROR DIALOG") != null);
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The password differs from the accepted one only in its first letter, "loja2025" against
        // "Loja2025", so the server's rejection text is expected.
        assertTrue(shown, shown.contains("|Usuario o contraseña incorrectos.|"));
        assertFalse(SessionControler.getInstance().isSession());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginKeepsTheSessionAndTheButtonGreetsByName() throws Exception {
        LoginActivity login = login("mjperez", "Loja2025");
        // Finishing LoginActivity is the signal that the session was created.
        await(login::isFinishing);
        assertEquals("1104567890", SessionControler.getInstance().getSession().getCedula());
        assertEquals(PrivateActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming the home lets it re-read the session and relabel the login button.
        main.pause().resume();
        assertEquals("Hola María José", ((Button) main.get().findViewById(R.id.btn_login)).getText().toString());
    }

    /** Starts the app, taps the login button and sends the form filled in with these values. */
    private LoginActivity login(String user, String password) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Button button = main.get().findViewById(R.id.btn_login);
        // The logged-out label is asserted first, which holds only because
        // noSessionFromAnEarlierTest cleared the preferences.
        assertEquals("Iniciar sesión", button.getText().toString());
        button.performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    /**
     * Polls the condition every 20 ms, running the main looper each time, and fails after 10
     * seconds. The first idle lets already-posted work run before the first check.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }
}
