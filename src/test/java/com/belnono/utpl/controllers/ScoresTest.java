/*
 * Drives the scores screens three levels deep. ScoresContainer lists a period's subjects,
 * ScoreDetailActivity shows a subject's concepts in an expandable list, and Nivel3 shows a
 * concept's parts in a RecyclerView. Each level is reached by clicking a row and passing the
 * started intent to open, which checks the target class before building it. The other two tests
 * hold background tasks with holdTasks, then pause, rotate, or detach and reattach the screen
 * while careers load. After releasing the latch, awaitOneCareerLocked checks that the single
 * career still ends up listed, selected and locked.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.await;
import static testsupport.Ui.holdTasks;
import static testsupport.Ui.idle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;


import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.ScoresContainer;
import com.rey.material.widget.Spinner;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestServers;
import testsupport.TestSession;

/** Académico tab → Calificaciones: a period's scores, a subject's concepts, a concept's parts. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void scoresOfAPeriodThenConceptsThenTheirParts() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // Position 0 of the Académico grid starts ScoresContainer, which open checks.
        Activity scores = open(academicItem(0), ScoresContainer.class);
        final Spinner careers = scores.findViewById(R.id.career_spinner);
        await(() -> careers.getSelectedItemPosition() == 1);
        assertEquals(false, careers.isEnabled()); // the one career is preselected and locked
        ((Spinner) scores.findViewById(R.id.period_spinner)).setSelection(2); // Octubre 2024 - Febrero 2025

        // Waits until the list has 3 rows; only rows 1 and 2 are checked.
        await(() -> ((ListView) scores.findViewById(android.R.id.list)).getAdapter().getCount() == 3);
        ListView list = scores.findViewById(android.R.id.list);
        assertEquals("Fundamentos de Programación|33.5/40.0|Apr", row(list, 1));
        assertEquals("Matemáticas Discretas|20.0/40.0|Rep", row(list, 2));

        // Row 2 is clicked with a null view; the position alone picks the subject, whose intent is
        // then opened.
        list.performItemClick(null, 2, 2);
        Activity detail = open(shadowOf(scores).getNextStartedActivity(), ScoreDetailActivity.class);
        assertEquals("Matemáticas Discretas", text(detail, R.id.courseName));
        // Looking txtScore up inside the footer reads the subject's total rather than a score from
        // some other row.
        assertEquals("20.0/40.0", text(detail.findViewById(R.id.footer), R.id.txtScore));
        final ExpandableListView concepts = detail.findViewById(R.id.conceptsList);
        // The adapter only appears once the concepts load, so the test waits for it before reading
        // group 0 and its first child.
        await(() -> concepts.getExpandableListAdapter() != null);
        assertEquals("Primer bimestre", text(concepts.getExpandableListAdapter().getGroupView(0, true, null, concepts), R.id.txtTitle));
        View b1 = concepts.getExpandableListAdapter().getChildView(0, 0, true, null, concepts);
        assertEquals("Nota del primer bimestre|10.00/20.00|Calificado", row(b1));

        // Clicking the child row view itself starts Nivel3 for that concept.
        b1.performClick();
        Activity parts = open(shadowOf(detail).getNextStartedActivity(), Nivel3.class);
        assertEquals("Nota del primer bimestre", text(parts, R.id.courseName));
        assertEquals("10.00/20.00", text(parts.findViewById(R.id.footer), R.id.txtScore));
        RecyclerView rv = parts.findViewById(R.id.rv_subjects);
        // The RecyclerView has no children until it is measured and laid out; a 480 by 800 layout
        // binds the rows that getChildAt reads.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals("ED|3.00|Calificado", row(rv.getChildAt(0)));
        assertEquals("EP|7.00|Calificado", row(rv.getChildAt(1)));
    }

    @Test
    public void scoreActivityKeepsItsCareersThroughAPauseAndRotations() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // paused while the careers load, then rotated once they are shown
        CountDownLatch loading = holdTasks();
        ActivityController<ScoreActivity> paused = Robolectric.buildActivity(ScoreActivity.class).setup();
        paused.pause().resume();
        loading.countDown();
        awaitOneCareerLocked(paused.get());
        // recreate rebuilds the activity as a configuration change would; the new instance must
        // show the same locked career without a new load being held.
        paused.recreate();
        awaitOneCareerLocked(paused.get());
        // rotated before they arrive
        loading = holdTasks();
        ActivityController<ScoreActivity> rotated = Robolectric.buildActivity(ScoreActivity.class).setup();
        // Here the rebuild comes before the latch is released, so careers that arrive afterwards
        // must still show on the new instance.
        rotated.recreate();
        loading.countDown();
        awaitOneCareerLocked(rotated.get());
    }

    @Test
    public void scoresFragmentLoadsAfterAPauseAndFillsARebuiltView() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        CountDownLatch loading = holdTasks();
        ActivityController<ScoresContainer> container = Robolectric.buildActivity(ScoresContainer.class).setup();
        container.pause().resume();
        loading.countDown();
        awaitOneCareerLocked(container.get());
        FragmentManager fm = container.get().getSupportFragmentManager();
        // Detaching and attaching with commitNow tears down and rebuilds the fragment's view at
        // once; the rebuilt view must show the careers again.
        Fragment scores = fm.findFragmentByTag("frag");
        fm.beginTransaction().detach(scores).commitNow();
        fm.beginTransaction().attach(scores).commitNow();
        awaitOneCareerLocked(container.get());
    }

    /** The career spinner lists the prompt and the user's one career, which is chosen and locked. */
    private static void awaitOneCareerLocked(Activity activity) throws Exception {
        final Spinner careers = activity.findViewById(R.id.career_spinner);
        // A count of 2 means the prompt plus the one career; the null check covers polls made
        // before the spinner has an adapter.
        await(() -> careers.getAdapter() != null && careers.getAdapter().getCount() == 2
                && careers.getSelectedItemPosition() == 1);
        assertEquals(false, careers.isEnabled());
    }

    /** Opens PrivateActivity's Académico tab and clicks the grid's item at that position. */
    private static Intent academicItem(int position) {
        Activity home = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        idle();
        AdapterView<?> grid = home.findViewById(R.id.itemsPrivateMenu);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The class is checked before building, so a click that starts the wrong screen fails here
        // rather than building some other activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String row(ListView list, int position) {
        return row(list.getAdapter().getView(position, null, list));
    }

    private static String row(View row) {
        return text(row, R.id.txtName) + "|" + text(row, R.id.txtScore) + "|" + text(row, R.id.txtStatus);
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View as parent, because rows and footers are views while
        // screen-level fields are looked up in the activity.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
