/*
 * Robolectric tests open CentersContainer with location permissions granted and a faked last-known
 * GPS fix, then wait until the map fragment's GoogleMap holds markers. From there each test
 * follows one path. These cover: the camera framing around the fix, a recreate that must not
 * duplicate markers or fragments, and the no-centres dialog that leads to the country list. Others
 * cover country and province picks, address search, the closest-centres list, and the detail
 * screen with its call and mail intents. openAt sets the shared fields screen, activity and map,
 * so every test calls it first. The text and click helpers walk view trees to read and tap widgets
 * by the text they show.
 */
package com.belnono.utpl.controllers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.CenterDetailContainer;
import com.belnono.utpl.controllers.containers.CentersContainer;
import com.belnono.utpl.models.Center;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestServers;

/** Centres on the map, search, country list, closest list and detail. */
@RunWith(RobolectricTestRunner.class)
public class CentersTest {

    /**
     * Kept so a test can recreate, pause or resume the same activity.
     */
    private ActivityController<CentersContainer> screen;
    private CentersContainer activity;
    /**
     * Assigned in getMapAsync's callback; it is null until the fragment delivers the map.
     */
    private GoogleMap map;

    @BeforeClass
    public static void server() {
        TestServers.start(); // before the application reads the base URLs
    }

    @Before
    public void setUp() throws InterruptedException {
        // Granted before any activity is built, so the screen can read the location on its first
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        afterStartUp();
    }

    @Test
    public void nearestCentresArePinnedAndFramed() {
        openAt(-3.9931, -79.2042); // Loja
        // Every centre the server returns is pinned, and the info window is already open on the
        // nearest one.
        assertEquals(7, map.getMarkers().size());
        assertEquals("Centro Universitario Loja", map.getInfoWindowMarker().getTitle());
        assertEquals("Centro Universitario Loja", text(map.getInfoWindowView()).trim());
        // framed: the three nearest (Loja, Catamayo, Cuenca)
        LatLng target = map.getCameraPosition().target;
        // Both coordinates of the framed point are checked to within 0.01 degrees.
        assertEquals(-3.447, target.latitude, 0.01);
        assertEquals(-79.184, target.longitude, 0.01);
    }

    @Test
    public void afterARotationTheCentresArePinnedOnce() {
        openAt(-3.9931, -79.2042);
        // recreate destroys and rebuilds the activity as a rotation would; the new fragment hands
        // over a new GoogleMap, so the map is awaited again.
        activity = screen.recreate().get();
        map = null;
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        await(() -> map != null && !map.getMarkers().isEmpty());
        // Pausing and resuming the rebuilt screen checks that resume neither pins the centres
        // again nor adds fragments.
        screen.pause().resume();
        idle();
        // A single support fragment means neither the rebuild nor resume left an extra fragment
        // behind.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(7, map.getMarkers().size());
    }

    @Test
    public void outsideACountryWithCentresOffersTheCountryList() {
        openAt(4.711, -74.072); // Bogotá
        // A fix outside the countries with centres shows this dialog first; accepting it opens the
        // country list as a dialog fragment tagged "dialog".
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("Te encuentras en un país sin Centros UTPL"));
        click(dialog.getWindow().getDecorView(), "Aceptar");
        // text puts each TextView on its own line, so the header comes first and then one country
        // per line.
        assertEquals("Países:\nEcuador\nEspaña\nEstados Unidos\n", text(countryDialog().getView()));
    }

    @Test
    public void countryAndProvinceFrameThatPlace() {
        openAt(-3.9931, -79.2042);
        activity.findViewById(R.id.btn_searchby_country).performClick();
        idle();
        // Picking a country swaps the list for that country's provinces in the same dialog
        // fragment.
        pick("España");
        assertTrue(text(countryDialog().getView()).startsWith("Provincias:"));
        pick("Madrid");
        // A province moves the camera to one exact point at zoom 12 and dismisses the dialog, so
        // no fragment with the tag remains.
        assertEquals(new LatLng(40.423, -3.676), map.getCameraPosition().target);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void addressSearchFramesTheCentresNearThePlace() {
        openAt(-3.9931, -79.2042);
        activity.findViewById(R.id.btn_search).performClick();
        // The search button reveals the search bar that holds the address field.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_active).getVisibility());
        search("Quito");
        // The result arrives asynchronously, so the test polls until the camera moves north of
        // latitude -2, away from the first framing near -3.4.
        await(() -> map.getCameraPosition().target.latitude > -2);
        activity.findViewById(R.id.btn_list).performClick();
        // The list button passes the centres as a Serializable extra named CENTERSLIST, nearest
        // first to the searched place.
        List<Center> list = (List<Center>) shadowOf(activity).getNextStartedActivity().getSerializableExtra("CENTERSLIST");
        assertEquals("Centro Universitario Quito", list.get(0).getName());

        search("Atlantis"); // nothing found
        // The no-result dialog is matched by its text, polling because the search answers
        // asynchronously.
        await(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No hay Centros UTPL en la dirección buscada"));
    }

    @Test
    public void closestListOpensTheCentreDetail() {
        openAt(-3.9931, -79.2042);
        activity.findViewById(R.id.btn_list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ClosestCentersActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // Position 1 is the second-nearest centre; getView builds the row without the list being
        // laid out.
        View row = rows.getAdapter().getView(1, null, rows);
        // Each row shows name, address and distance in km with one decimal, and each text ends
        // with a newline.
        assertEquals("Centro Universitario Catamayo\nAv. Isidro Ayora y 24 de Mayo\nDistancia: 17.1 km\n", text(row));
        // The chosen Center travels to the detail screen as the Serializable extra centerextra.
        rows.performItemClick(row, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CenterDetailContainer.class.getName(), detail.getComponent().getClassName());
        assertEquals("Centro Universitario Catamayo", ((Center) detail.getSerializableExtra("centerextra")).getName());
    }

    @Test
    public void infoWindowDetailShowsTheCentreAndCallsAndMails() {
        openAt(-3.9931, -79.2042);
        // Clicking the open info window starts the detail for the nearest centre.
        map.performInfoWindowClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CenterDetailContainer.class, intent).setup().get();
        assertEquals("Centro Universitario Loja", text(detail.findViewById(R.id.centerTitle)).trim());
        assertEquals("Loja, Loja, Ecuador", text(detail.findViewById(R.id.centerLocation)).trim());
        assertEquals("Coordinador: Mgtr. Carmen Ochoa", text(detail.findViewById(R.id.centerCoordinator)).trim());

        // click locates the phone row by its text; a confirmation dialog must appear before any
        // call is placed.
        click(detail.findViewById(R.id.Phones), "072570275");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("Quiere llamar al 072570275 ?"));
        click(confirm.getWindow().getDecorView(), "Aceptar");
        Intent call = shadowOf(detail).getNextStartedActivity();
        // Accepting starts ACTION_CALL with a tel: URI of the number as displayed.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:072570275", call.getDataString());

        // A mail address starts a chooser that wraps an ACTION_SEND intent, with the address as
        // the first EXTRA_EMAIL recipient.
        click(detail.findViewById(R.id.Emails), "centro.loja@correo.example.edu");
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("centro.loja@correo.example.edu", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // ---- a user with a location fix opens the container and waits for the pins ----

    private void openAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is placed in the shadow LocationManager before setup, so it is already there
        // when the activity first asks for a location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen = Robolectric.buildActivity(CentersContainer.class).setup();
        activity = screen.get();
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        // Markers appear only after the centres are fetched and drawn, so their presence marks the
        // screen as ready.
        await(() -> map != null && !map.getMarkers().isEmpty());
    }

    private void search(String place) {
        EditText field = (EditText) activity.findViewById(R.id.et_search);
        field.setText(place);
        // Fires the keyboard's search action on the field, the way a user submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private DialogFragment countryDialog() {
        // Idles first so a pending show of the dialog fragment is committed before the lookup; it
        // returns null when none is shown.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Taps the row of the open country/province dialog that shows this name. */
    private void pick(String name) {
        // Rows are built one at a time from the adapter and compared by trimmed text. The first
        // match is clicked; no match fails the test.
        ListView list = (ListView) countryDialog().getView().findViewById(R.id.countrylist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).trim().equals(name)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        fail("no row " + name);
    }

    /**
     * Polls every 10 ms, idling the main looper each time, and fails after 15 s. An interrupt is
     * rethrown as AssertionError, so callers need not declare it.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown in a view tree, one a line. */
    private static String text(View v) {
        // Any TextView, EditText and Button included, is a leaf that yields its text plus a
        // newline; other non-group views yield nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /**
     * Taps the first TextView whose whole text equals label. When nothing matches, it returns
     * without failing.
     */
    private static void click(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
            idle();
            return;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                // Only the first child containing the label is searched; if no exact match lies
                // inside it, later children are not tried.
                if (!text(child).contains(label)) continue;
                click(child, label);
                return;
            }
    }
}
