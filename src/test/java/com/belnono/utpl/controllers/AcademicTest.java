/*
 * Drives three screens through Robolectric against the test servers: the academic offer list and a
 * career's detail, the admission requirements per modality, and the cost simulator's totals and
 * credit limit. Each test builds its activity and polls with waitFor until the replies fill the
 * views. The expected names and amounts are those the test servers answer.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.showsText;
import static testsupport.Ui.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.AcademicContainer;
import com.belnono.utpl.controllers.containers.AdmissionsContainer;
import com.belnono.utpl.controllers.containers.CostSimulatorContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.TestServers;

/** Academic offer, admission requirements and cost simulator, each from its container. */
@RunWith(RobolectricTestRunner.class)
public class AcademicTest {

    @BeforeClass
    public static void server() {
        // a Spinner's setSelection notifies once, on layout, as on a device (Robolectric's shadow
        // also notifies at once, and the offer's second notification re-adds the old areas)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The servers are started once for the class, before any activity sends its first request.
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Detail rows reuse one layout, so each row's textInfo is found inside the include named by
     * its id.
     */
    static String row(Activity a, int include) {
        return ((TextView) a.findViewById(include).findViewById(R.id.textInfo)).getText().toString();
    }

    @Test
    public void offerListsAreasPerModalityAndOpensACareer() {
        AcademicContainer c = Robolectric.buildActivity(AcademicContainer.class).setup().get();
        ExpandableListView list = (ExpandableListView) c.findViewById(R.id.academicList);
        // Three groups are the areas of the default modality; the null check covers polls made
        // before any adapter is set.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("Ingeniería en Sistemas Informáticos", list.getExpandableListAdapter().getChild(0, 0));

        ((Spinner) c.findViewById(R.id.calendar_type)).setSelection(1); // Presencial
        // Choosing Presencial reloads the list with its two areas.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter areas = list.getExpandableListAdapter();
        assertEquals("Área Técnica", ((com.belnono.utpl.models.AcademicArea) areas.getGroup(0)).getAreaName());
        assertEquals("Arquitectura", areas.getChild(0, 1));

        // Flat position 2 counts group 0's header as 0 and its children from 1, which holds only
        // while group 0 is expanded.
        list.performItemClick(null, 2, 0); // group 0, child 1
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the array keeps
        // it once caught; a lambda can't assign a plain local, which is why an array is used.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(c).getNextStartedActivity()) != null);
        // The detail is built from the caught intent, so the detail screen loads the tapped
        // career, Arquitectura.
        AcademicDetailActivity d = Robolectric.buildActivity(AcademicDetailActivity.class, next[0]).setup().get();
        assertEquals("Arquitectura", text(d, R.id.txtName));
        assertEquals("Arquitecto/a", row(d, R.id.title));
        assertEquals("RPC-SO-18-No.377-2018", row(d, R.id.resolution));
        assertEquals("10 ciclos", row(d, R.id.duration));
        assertEquals("150", row(d, R.id.credits));
    }

    @Test
    public void requirementsShowTextAndImagePerModality() {
        AdmissionsContainer c = Robolectric.buildActivity(AdmissionsContainer.class).setup().get();
        // Polls until the scroll view turns visible, which the test takes as the sign that the
        // requirements have been shown.
        waitFor(() -> c.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertTrue(text(c, R.id.activityText).contains("Modalidad a Distancia"));
        // The image URL is read from NetworkImageView's private mUrl field by reflection.
        String img = ReflectionHelpers.getField((NetworkImageView) c.findViewById(R.id.topImg), "mUrl");
        assertTrue(img.endsWith("admision-distancia.png"));

        ((Spinner) c.findViewById(R.id.calendar_type)).setSelection(2); // Postgrado
        waitFor(() -> text(c, R.id.activityText).contains("Postgrado"));
        assertTrue(text(c, R.id.activityText).contains("Hoja de vida"));
    }

    /** Types a filter into the programme field and taps the first row of its drop-down. */
    static void pick(AutoCompleteTextView programs, String typed) {
        programs.setText(typed);
        // Waits until the filter leaves exactly one programme, so the first row is the one that
        // was typed.
        waitFor(() -> programs.getAdapter().getCount() == 1);
        programs.showDropDown();
        // The drop-down's ListView is reached through the private mPopup field; clicking a row
        // built from its adapter selects that programme as a tap would.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(programs, "mPopup")).getListView();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
    }

    @Test
    public void simulatorTotalsTheCostsAndRefusesTooManyCredits() {
        CostSimulatorContainer c = Robolectric.buildActivity(CostSimulatorContainer.class).setup().get();
        // The credit limit, 45, arrives with the first reply; the 46 credits entered below exceed
        // it.
        waitFor(() -> text(c, R.id.maxCredits).endsWith(" 45"));
        com.rey.material.widget.Spinner modality = (com.rey.material.widget.Spinner) c.findViewById(R.id.modality_spinner);
        modality.setSelection(2); // Distancia (0 is the prompt, 1 Presencial)
        AutoCompleteTextView programs = (AutoCompleteTextView) c.findViewById(R.id.autoCompleteTextView1);
        waitFor(() -> programs.getAdapter() != null && programs.getAdapter().getCount() == 2);
        assertEquals("Ingeniería en Sistemas Informáticos", programs.getAdapter().getItem(0).toString());
        pick(programs, "Derecho"); // the filtered list's first row, the full list's second
        // Derecho costs $ 34.2 per credit in this modality; Sistemas, picked next, costs $ 38.0.
        waitFor(() -> text(c, R.id.cost_credits).equals("$ 34.2"));
        pick(programs, "Sistemas");
        waitFor(() -> text(c, R.id.cost_credits).equals("$ 38.0"));
        assertEquals("$ 120.0", text(c, R.id.cost_admin));

        TextView credits = (TextView) c.findViewById(R.id.number_credits);
        credits.setText("10");
        c.findViewById(R.id.calculate_btn).performClick();
        // 10 credits at $ 38.0 make $ 380.0, and the $ 120.0 administrative fee brings the total
        // to $ 500.0.
        assertEquals("$ 500.0", text(c, R.id.cost_total));

        credits.setText("46");
        c.findViewById(R.id.calculate_btn).performClick();
        // Runs the queued main-thread work so the error dialog fragment is added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ((android.support.v4.app.DialogFragment) c.getSupportFragmentManager()
                .findFragmentByTag("ERROR DIALOG")).getDialog();
        assertTrue(showsText(d.getWindow().getDecorView(), c.getString(R.string.message_response_selection_required)));
        // The refused request leaves the last total unchanged.
        assertEquals("$ 500.0", text(c, R.id.cost_total));

        // not a new student: the costs are asked again, with the lower fee
        ((CheckBox) c.findViewById(R.id.checkbox)).setChecked(false);
        // Polls because the new costs come back from a fresh request.
        waitFor(() -> text(c, R.id.cost_admin).equals("$ 60.0"));
        credits.setText("10");
        c.findViewById(R.id.calculate_btn).performClick();
        // The same 10 credits: $ 380.0 plus the $ 60.0 fee gives $ 440.0, so the credit cost stays
        // $ 38.0.
        assertEquals("$ 440.0", text(c, R.id.cost_total));
    }
}
