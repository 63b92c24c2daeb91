/*
 * Checks both routes out of a session. From MainActivity's toolbar, the logout item asks for
 * confirmation. Cancelar keeps the session, while Aceptar ends it and restarts MainActivity with
 * the task cleared. In the second case the server-side session is closed first through
 * LogoutService while the app still holds it. Opening the first private menu entry
 * (ScoresContainer) then brings the error dialog, and dismissing it with Aceptar logs out and
 * returns to MainActivity. Dialog buttons are found by their label through a recursive walk of the
 * dialog's views.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.idle;
import static testsupport.Ui.texts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.ScoresContainer;
import com.belnono.utpl.serviceagent.LogoutService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestServers;
import testsupport.TestSession;

/** Log out from the home's menu (seguridad/cerrar), and the logout an ended token (302) brings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * The Robolectric application, used both to log in and to read and clear the activities it
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void onlyAConfirmedLogoutEndsTheSessionAndReopensTheHome() throws Exception {
        TestSession.login(app);
        shadowOf(app).clearNextStartedActivities(); // the screen createSession starts
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar_actionbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_logout).isVisible());

        toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);
        idle();
        // texts flattens the dialog with bars, so the bars around the question make it match a
        // whole text field only.
        assertTrue(texts(dialog()).contains("|¿Está seguro de que desea cerrar la sesión?|"));
        click(dialog(), "Cancelar");
        // Cancelling must leave the session in place.
        assertTrue(SessionControler.getInstance().isSession());

        toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);
        idle();
        click(dialog(), "Aceptar");
        // Polls until the session is gone, and only then reads the intent the logout started.
        await(() -> !SessionControler.getInstance().isSession());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the home starts a fresh task instead of being pushed on
        // top of the earlier screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void anEndedTokenLogsOutWhenItsAlertIsDismissed() throws Exception {
        TestSession.login(app);
        shadowOf(app).clearNextStartedActivities(); // the screen createSession starts
        new LogoutService().closeSession(app); // the server ends the session; the app still keeps it
        Activity home = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        idle();
        AdapterView<?> grid = home.findViewById(R.id.itemsPrivateMenu);
        // Entry 0 of the private menu is expected to open ScoresContainer, whose request meets the
        // ended session.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoresContainer.class.getName(), opened.getComponent().getClassName());
        FragmentActivity scores = Robolectric.buildActivity(ScoresContainer.class, opened).setup().get();
        await(() -> scores.getSupportFragmentManager().findFragmentByTag("ERROR DIALOG") != null);
        // The session is still held while the alert is up; only dismissing it logs out.
        assertTrue(SessionControler.getInstance().isSession());
        click(dialog(), "Aceptar");
        await(() -> !SessionControler.getInstance().isSession());
        assertEquals(MainActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Walks the view tree depth-first, clicking each TextView whose text equals text exactly and
     * idling after each click, then recursing into children. It does not stop at the first match.
     */
    private static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            idle();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            click(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /**
     * Polls the condition every 20 ms with the looper idled each pass, and throws AssertionError
     * after 10 seconds.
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
