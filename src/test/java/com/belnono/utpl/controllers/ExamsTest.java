/*
 * Drives the exams screen end to end against the test servers. Each test logs in, opens the
 * Académico grid's third entry, waits for the career spinner to settle, and picks a period and an
 * evaluation type by position. It then checks what the screen renders. One case expects two blocks
 * in evalContent, each flattened by texts into centre, day and subject. The other expects the
 * error dialog and an empty container. The server is started once per class, before any activity
 * is built.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.await;
import static testsupport.Ui.idle;
import static testsupport.Ui.texts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;


import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.ExamsContainer;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServers;
import testsupport.TestSession;

/** Académico tab → Evaluaciones Presenciales: a period's exams of one type, by centre and day. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void examsGroupedByCentreAndDay() throws Exception {
        // The two numbers are spinner positions, not ids, and the trailing comment names the
        // entries they land on.
        Activity exams = pick(2, 1); // Octubre 2024 - Febrero 2025, Evaluación presencial
        // The exam blocks arrive asynchronously, so the test polls until exactly two children
        // exist before reading them.
        await(() -> ((ViewGroup) exams.findViewById(R.id.evalContent)).getChildCount() == 2);
        LinearLayout content = exams.findViewById(R.id.evalContent);
        // texts joins the visible strings with a trailing bar after each, so each expected value
        // reads centre, then date and time, then the subject line.
        assertEquals("Centro Universitario Loja|Sábado 07/12/2024 08:00|- Fundamentos de Programación|",
                texts(content.getChildAt(0)));
        assertEquals("Centro Universitario Quito|Domingo 08/12/2024 10:00|- Matemáticas Discretas|",
                texts(content.getChildAt(1)));
    }

    @Test
    public void noExamsShowsTheNoResultsAlert() throws Exception {
        FragmentActivity exams = pick(1, 3); // Abril 2025 - Agosto 2025, Evaluación de recuperación
        await(() -> exams.getSupportFragmentManager().findFragmentByTag("ERROR DIALOG") != null);
        DialogFragment alert = (DialogFragment) exams.getSupportFragmentManager().findFragmentByTag("ERROR DIALOG");
        String shown = texts(alert.getDialog().getWindow().getDecorView());
        // The shown text is passed as the assertion message so a failure prints what the dialog
        // actually said.
        assertEquals(shown, true, shown.contains("Alerta!|") && shown.contains("|No existen resultados.|"));
        // An empty result must leave no blocks in the container.
        assertEquals(0, ((ViewGroup) exams.findViewById(R.id.evalContent)).getChildCount());
    }

    /** Logs in, opens the exams from the Académico tab and picks a period and an evaluation type. */
    private static FragmentActivity pick(int period, int type) throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        idle();
        AdapterView<?> grid = home.findViewById(R.id.itemsPrivateMenu);
        // Position 2 is passed as both the adapter position and the id, mirroring a real tap on
        // that cell.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ExamsContainer.class.getName(), opened.getComponent().getClassName());
        FragmentActivity exams = Robolectric.buildActivity(ExamsContainer.class, opened).setup().get();
        final Spinner careers = exams.findViewById(R.id.career_spinner);
        // Waits for the career spinner to reach index 1 before touching the other spinners, so the
        // period and type are picked after a career has been chosen.
        await(() -> careers.getSelectedItemPosition() == 1);
        ((Spinner) exams.findViewById(R.id.period_spinner)).setSelection(period);
        ((Spinner) exams.findViewById(R.id.eval_spinner)).setSelection(type);
        // Lets the selection listeners run before the caller starts polling.
        idle();
        return exams;
    }
}
