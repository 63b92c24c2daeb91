/*
 * Drives the subjects screen end to end under Robolectric. With the test servers started once per
 * class and a logged-in session, it opens the private home, taps its second menu entry, lets the
 * career settle, picks a period, checks the listed subjects, then opens one subject and checks its
 * detail rows. Each screen after the home is reached by reading the intent the previous activity
 * started and building that activity from it with open, which asserts the target class and idles
 * the looper so the screen's startup work runs. The text helper reads single views or rows made of
 * a tag view and a value view.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.await;
import static testsupport.Ui.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.SubjectsContainer;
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

/** Académico tab → Asignaturas: the subjects enrolled in a period, then one subject's detail. */
@RunWith(RobolectricTestRunner.class)
public class SubjectsTest {

    /**
     * Runs once before all tests of the class, so the servers are up before any activity is built.
     */
    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void enrolledSubjectsThenDetail() throws Exception {
        // The login is done before PrivateActivity is built, so the session exists when the home
        // screen starts.
        TestSession.login(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        idle();
        AdapterView<?> grid = home.findViewById(R.id.itemsPrivateMenu);
        // Position 1 is the grid's second entry; the child view is built through the adapter so
        // the click listener gets a real view for that position.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The tap only records a started intent; open checks that it targets SubjectsContainer and
        // builds that screen from it.
        Activity subjects = open(shadowOf(home).getNextStartedActivity(), SubjectsContainer.class);

        final Spinner careers = subjects.findViewById(R.id.career_spinner);
        // Waits until the career spinner is on position 1, so the period is chosen only after the
        // career selection has settled.
        await(() -> careers.getSelectedItemPosition() == 1);
        ((Spinner) subjects.findViewById(R.id.period_spinner)).setSelection(2); // Octubre 2024 - Febrero 2025
        // The list view is looked up by the platform id and exists only once the subjects for the
        // chosen period are shown, so its presence is the signal to read it.
        await(() -> subjects.findViewById(android.R.id.list) != null);
        ListView list = subjects.findViewById(android.R.id.list);
        // Two subjects are expected for that period, in the order asserted below.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Fundamentos de Programación", text(list.getAdapter().getView(0, null, list), R.id.txtName));
        assertEquals("Matemáticas Discretas", text(list.getAdapter().getView(1, null, list), R.id.txtName));

        // Position 1 opens the second subject; a null view is enough for the item click listener
        // here.
        list.performItemClick(null, 1, 1);
        final Activity detail = open(shadowOf(subjects).getNextStartedActivity(), SubjectsDetailActivity.class);
        // The name is filled after the detail loads, so the wait is on non-empty text; id 0 makes
        // text read subjectName itself.
        await(() -> text(detail.findViewById(R.id.subjectName), 0).length() > 0);
        assertEquals("Matemáticas Discretas", text(detail.findViewById(R.id.subjectName), 0));
        // Each detail row is checked as the tag text followed by the value text, so the two
        // together must give the whole line.
        assertEquals("Paralelo: B", text(detail.findViewById(R.id.parallel), R.id.itemTag, R.id.textInfo));
        assertEquals("Créditos: 4", text(detail.findViewById(R.id.credits), R.id.itemTag, R.id.textInfo));
        assertEquals("Horario: Sábado 08:00 - 10:00", text(detail.findViewById(R.id.schedule), R.id.itemTag, R.id.textInfo));
        assertEquals("Docente: Dra. Lucía Jaramillo", text(detail.findViewById(R.id.teacher), R.id.itemTag, R.id.textInfo));
        assertEquals("Aula: Aula 204", text(detail.findViewById(R.id.classroom), R.id.itemTag, R.id.textInfo));
        assertEquals("Tipo de Horario: Tutoría presencial", text(detail.findViewById(R.id.schedule_type), R.id.itemTag, R.id.textInfo));
    }

    /**
     * Fails at once if the intent targets another class, instead of at a later findViewById; idle
     * then lets posted startup work finish before the activity is returned.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The texts of the given children of a view (the view itself for id 0), joined. */
    private static String text(View parent, int... ids) {
        // Id 0 selects parent itself, any other id is looked up under parent, and each view found
        // must be a TextView or the cast fails; with (itemTag, textInfo) the result is the tag
        // text followed directly by the value text.
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) (id == 0 ? parent : parent.findViewById(id))).getText());
        }
        return s.toString();
    }
}
