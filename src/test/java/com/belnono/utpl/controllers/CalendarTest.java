/*
 * Robolectric tests drive the academic-events screen, opened from the fourth item of the main
 * public menu, and read its expandable list once it is filled. waitForEvents polls until the list
 * holds an adapter other than the one passed in. Each check after a reload (a modality change or
 * an accepted date range) therefore passes the previous adapter. pickDate confirms a date relative
 * to today in one field of the range dialog. The first test uses it to put the start after the end
 * and then to set a wide range. The second test releases the held tasks only after the screen is
 * built, and the events must still arrive.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.holdTasks;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.CalendarContainer;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServers;

/** Eventos Académicos: the events of each modality, and the date-range dialog refusing a start after the end. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Runs once for the whole class, so every test's activities start after the test servers are
     * up.
     */
    @BeforeClass
    public static void startServer() {
        TestServers.start();
    }

    /**
     * Declares InterruptedException only because the shared start-up helper it calls does.
     */
    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    /**
     * Alternates 50 ms of simulated main-looper time with 20 ms of real sleep until the adapter
     * differs from old or 20 s pass. On timeout it returns the unchanged adapter, and the caller's
     * assertions then fail. Passing null waits for the first adapter.
     */
    private static ExpandableListAdapter waitForEvents(ExpandableListView list, ExpandableListAdapter old) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (list.getExpandableListAdapter() == old && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives worker threads time to finish; idling the looper alone only
            // advances simulated time.
            Thread.sleep(20);
        }
        return list.getExpandableListAdapter();
    }

    /**
     * Casts to TextView, so id must name a TextView inside row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eventsPerModalityAndABadRangeIsRefused() throws Exception {
        // setup takes MainActivity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.itemsPublicMenu)).performItemClick(null, 3, 3);
        // The click is recorded rather than launched; getNextStartedActivity pops that intent so
        // its target can be checked.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CalendarContainer.class.getName(), open.getComponent().getClassName());
        // The calendar screen is built from the very intent the menu produced, so any extras it
        // carries reach the activity.
        CalendarContainer screen = Robolectric.buildActivity(CalendarContainer.class, open).setup().get();
        ExpandableListView list = screen.findViewById(R.id.listViewCalendar);

        // Distancia (modality 1) comes first
        ExpandableListAdapter events = waitForEvents(list, null);
        // The first load holds four groups; each group view carries a title and a circle, and each
        // child view carries start and end dates.
        assertEquals(4, events.getGroupCount());
        android.view.View group = events.getGroupView(0, true, null, list);
        assertEquals("Matrículas ordinarias", text(group, R.id.txtTitle));
        // The circle's background must be a ColorDrawable, or the cast fails, and its colour is
        // compared exactly.
        assertEquals(0xFF1E88E5, ((ColorDrawable) group.findViewById(R.id.circleCalendar).getBackground()).getColor());
        android.view.View child = events.getChildView(0, 0, true, null, list);
        assertEquals("Inicio: 2027/01/10", text(child, R.id.txtHoraInicio));
        assertEquals("Fin: 2027/01/28", text(child, R.id.txtHoraFin));

        ((Spinner) screen.findViewById(R.id.calendar_type)).setSelection(2); // Postgrado
        // Passing the previous adapter makes the wait end only once the Postgrado events replace
        // it.
        events = waitForEvents(list, events);
        assertEquals(2, events.getGroupCount());
        assertEquals("Postulaciones a maestrías", text(events.getGroupView(0, true, null, list), R.id.txtTitle));

        // date search: a start after the end shows the toast and keeps the dialog open
        shadowOf(screen).clickMenuItem(R.id.action_specific_date_search);
        // The range dialog is an AlertDialog, so ShadowAlertDialog can return the latest one.
        android.app.Dialog range = ShadowAlertDialog.getLatestAlertDialog();
        // Sets the start to one day after today; the refusal below depends on the end field not
        // being later than that.
        pickDate(range, R.id.container_start_date, Calendar.DAY_OF_MONTH, 1);
        range.findViewById(R.id.btn_range_accept).performClick();
        // The refusal is a toast with the bad-date string, and the dialog stays up so the user can
        // correct it.
        assertEquals(screen.getString(R.string.history_range_msg_bad_date), ShadowToast.getTextOfLatestToast());
        assertEquals(true, range.isShowing());

        // a range the pickers allow, 11 months either side of today, lists the modality's events
        pickDate(range, R.id.container_start_date, Calendar.MONTH, -11);
        pickDate(range, R.id.container_end_date, Calendar.MONTH, 11);
        range.findViewById(R.id.btn_range_accept).performClick();
        // Waits for the adapter built from the range query; the spinner still selects Postgrado,
        // so its two groups are expected.
        events = waitForEvents(list, events);
        assertEquals(2, events.getGroupCount());
        assertEquals("Inicio de programas", text(events.getGroupView(1, true, null, list), R.id.txtTitle));
    }

    @Test
    public void eventsLoadThoughTheStartUpFetchEndsWhileTheyAreLoading() throws Exception {
        // holds the tasks' executor so that the start-up fetch is queued ahead of the events
        CountDownLatch hold = holdTasks();
        ((UTPLApplication) RuntimeEnvironment.getApplication()).getURL();
        // getURL is called above before either screen is built, so its fetch enters the held queue
        // ahead of anything these screens submit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.itemsPublicMenu)).performItemClick(null, 3, 3);
        CalendarContainer screen = Robolectric.buildActivity(CalendarContainer.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Releasing the latch lets the queued tasks run in order; the first modality's four groups
        // must still arrive.
        hold.countDown();

        ExpandableListAdapter events = waitForEvents(screen.findViewById(R.id.listViewCalendar), null);
        assertEquals(4, events.getGroupCount());
    }

    /** Opens the range dialog's date field and sets today moved by amount of field. */
    private static void pickDate(android.app.Dialog range, int container, int field, int amount) {
        // Clicking the field opens a DatePickerDialog, which the shadow exposes as the latest
        // dialog.
        range.findViewById(container).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Dates start from the host clock, so they change between runs; the assertions check only
        // the order of start and end, never exact days.
        Calendar day = Calendar.getInstance();
        day.add(field, amount);
        // Calendar.MONTH is zero-based, as DatePickerDialog's month argument is, so the value
        // passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button's listener posted before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
