/*
 * Robolectric tests cover the staff directory: its home screen reached from the main menu, the
 * search form, the results list, the contact detail and favourites. The helpers chain the screens.
 * form types a surname and sends it; results waits for the intent the form starts and builds
 * DirectoryResultActivity from it. list lays out the ListView so its child rows exist for clicks,
 * and open checks each intent's target class before building that activity. The favourites test
 * adds a contact, sees it listed, removes it from a second detail screen and checks the list after
 * resume.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.showsText;
import static testsupport.Ui.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.DirectoryContainer;
import com.belnono.utpl.widget.MaterialEdit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestServers;

/** Directory home, staff search, contact detail and favourites against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    /**
     * Fails when the intent targets another activity; otherwise it builds that activity through
     * setup with the intent.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Directory home → search entry → form: types a surname and sends it. */
    private DirectoryFormActivity form(String lastname) {
        DirectoryContainer home = Robolectric.buildActivity(DirectoryContainer.class).setup().get();
        // The home's search tile starts the form by intent, which is captured here rather than
        // launched.
        home.findViewById(R.id.search).performClick();
        DirectoryFormActivity form = open(DirectoryFormActivity.class, shadowOf(home).getNextStartedActivity());
        ((MaterialEdit) form.findViewById(R.id.editLastname)).setText(lastname);
        // The search answers asynchronously, so callers wait for either the results intent or an
        // error dialog.
        form.findViewById(R.id.btnSend).performClick();
        return form;
    }

    private DirectoryResultActivity results(Activity from) {
        // A one-element array lets the lambda keep the intent it finds.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so once found it stays in next[0]
        // and is not popped again.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        DirectoryResultActivity r = open(DirectoryResultActivity.class, next[0]);
        // Idles so the results adapter is filled before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    private static ListView list(Activity a) {
        ListView l = (ListView) a.findViewById(android.R.id.list);
        // Measuring and laying out in a fixed 1000 by 3000 area creates the child rows that
        // getChildAt returns.
        l.measure(0, 0);
        l.layout(0, 0, 1000, 3000);
        return l;
    }

    @Test
    public void homeFromMenuCallsFreeLineAndOpensInboxAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView menu = (GridView) main.findViewById(R.id.itemsPublicMenu);
        // Position 5 of the public menu starts the directory home, as the open call checks.
        menu.performItemClick(null, 5, 5);
        DirectoryContainer home = open(DirectoryContainer.class, shadowOf(main).getNextStartedActivity());

        View freeLine = home.findViewById(R.id.freeLine);
        assertEquals("1800 555010", ((TextView) freeLine.findViewById(R.id.txtContact)).getText().toString());
        // CALL_PHONE is granted before the tap, ahead of the confirmation dialog and the call
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        freeLine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(showsText(confirm.getWindow().getDecorView(), "1800 555010"));
        // The confirmation is a material-library Dialog, so its positive button is found by that
        // library's ACTION_POSITIVE id.
        confirm.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps the number exactly as displayed, space included.
        assertEquals("tel:1800 555010", call.getDataString());

        home.findViewById(R.id.inbox).performClick();
        // The inbox tile starts an external ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.search).performClick();
        open(DirectoryFormActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tooShortSearchShowsTheErrorsAndSendsNothing() {
        // A two-letter surname is below the minimum length; both the lastname and name fields get
        // the same error text.
        DirectoryFormActivity form = form("Ru");
        shadowOf(Looper.getMainLooper()).idle();
        String minChar = form.getString(R.string.message_error_min_char);
        assertEquals(minChar, ((MaterialEdit) form.findViewById(R.id.editLastname)).getError().toString());
        assertEquals(minChar, ((MaterialEdit) form.findViewById(R.id.editName)).getError().toString());
        // No started intent shows that the form never ran a search.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void searchListsTheMatchesOrSaysThereAreNone() {
        DirectoryFormActivity none = form("Zambrano");
        // An empty answer shows a DialogFragment tagged ERROR DIALOG instead of opening the
        // results screen.
        waitFor(() -> none.getSupportFragmentManager().findFragmentByTag("ERROR DIALOG") != null);
        Dialog d = ((android.support.v4.app.DialogFragment) none.getSupportFragmentManager()
                .findFragmentByTag("ERROR DIALOG")).getDialog();
        assertTrue(showsText(d.getWindow().getDecorView(), none.getString(R.string.message_response_empty)));

        // This search yields exactly two rows; showsText looks through all the list's row views.
        ListView rows = list(results(form("ruiz")));
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(showsText(rows, "Jaramillo Ruiz Lucía"));
        assertTrue(showsText(rows, "dmruiz@correo.example.edu"));
    }

    @Test
    public void aResultOpensTheContactDetailAndItsMail() {
        DirectoryResultActivity res = results(form("Cueva"));
        ListView rows = list(res);
        // The first laid-out row is clicked; the detail screen is built from the intent that click
        // starts.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        WorkerDetailActivity detail = open(WorkerDetailActivity.class, shadowOf(res).getNextStartedActivity());
        assertEquals("Cueva Torres Ramiro", ((TextView) detail.findViewById(R.id.txtWorkerFullName)).getText().toString());
        assertEquals("Departamento de Ciencias Jurídicas", ((TextView) detail.findViewById(R.id.txtNameDepartment)).getText().toString());
        assertEquals("2701", ((TextView) detail.findViewById(R.id.txtPhone)).getText().toString());
        assertEquals("Director de departamento", ((TextView) detail.findViewById(R.id.txtRole)).getText().toString());

        // Tapping the email starts a chooser that wraps the send intent, with the address as the
        // first recipient.
        detail.findViewById(R.id.txtWorkerEmail).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("rcueva@correo.example.edu", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void favouriteIsKeptListedAndRemoved() {
        DirectoryFormActivity form = form("Cabrera");
        DirectoryResultActivity res = results(form);
        ListView rows = list(res);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent toDetail = shadowOf(res).getNextStartedActivity();
        // The detail intent is kept so the same contact can be opened again later; this first tap
        // on the favourite button stores it.
        open(WorkerDetailActivity.class, toDetail).findViewById(R.id.fabFavorite).performClick();

        // The form's favourites menu starts DirectoryResultActivity, kept as a controller so it
        // can be paused and resumed.
        shadowOf(form).clickMenuItem(R.id.action_show_favorites);
        ActivityController<DirectoryResultActivity> favs = Robolectric.buildActivity(
                DirectoryResultActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsText(list(favs.get()), "hcabrera@correo.example.edu"));

        // a second tap on the detail removes it; the favourites list reloads on resume
        favs.pause();
        // A new detail screen from the kept intent toggles the favourite off while the list is
        // paused.
        open(WorkerDetailActivity.class, toDetail).findViewById(R.id.fabFavorite).performClick();
        favs.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume, the removed contact's address must no longer be shown anywhere in the
        // list.
        assertFalse(showsText(list(favs.get()), "hcabrera@correo.example.edu"));
    }
}
