/*
 * Tests the pedagogical centres map with a logged-in session and location permissions granted
 * before each test. openAt puts a last known GPS fix in the shadowed LocationManager, builds
 * PedagogicalContainer and waits until the map has markers; the tests then read the markers, the
 * info window and the detail screen. A fix in Loja pins four centres, and the info window leads to
 * CenterDetailContainer with ORIGIN set to PEDAGOGICAL. A fix in New York must bring the
 * no-centres toast. A rotation check recreates the activity and expects the marker count to stay
 * at four.
 */
package com.belnono.utpl.controllers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.CenterDetailContainer;
import com.belnono.utpl.controllers.containers.PedagogicalContainer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServers;
import testsupport.TestSession;

/** Pedagogical centres on the map (with a session) and their detail. */
@RunWith(RobolectricTestRunner.class)
public class PedagogicalTest {

    /**
     * Kept so a test can recreate, pause and resume the same screen.
     */
    private ActivityController<PedagogicalContainer> screen;
    private Activity activity;
    /**
     * Set by the getMapAsync callback in awaitMarkers, and reset to null there first so a map from
     * before a recreate is never read.
     */
    private GoogleMap map;

    @BeforeClass
    public static void server() {
        TestServers.start(); // before the application reads the base URLs
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Before
    public void setUp() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // Granted before any activity is built, so the screen can read the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @Test
    public void infoWindowOpensTheActivitiesAndSchedules() {
        openAt(-3.9931, -79.2042); // Loja
        assertEquals(4, map.getMarkers().size());
        // The info window shown is Loja's centre, without the test tapping any marker.
        assertEquals("Centro de Apoyo Pedagógico Loja", text(map.getInfoWindowView()).trim());
        map.performInfoWindowClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("PEDAGOGICAL", intent.getStringExtra("ORIGIN"));
        Activity detail = Robolectric.buildActivity(CenterDetailContainer.class, intent).setup().get();
        // text appends a newline after each TextView, which gives the trailing \n.
        assertEquals("Centro de Apoyo Pedagógico Loja\n", text(detail.findViewById(R.id.centerTitle)));
        assertEquals("Loja, Loja, Ecuador\n", text(detail.findViewById(R.id.centerLocation)));
        // Activity names, days and hours are read in layout order, one TextView each.
        assertEquals("Tutoría de Matemáticas\nLunes\n16:00 - 18:00\nMiércoles\n16:00 - 18:00\n"
                + "Laboratorio de Informática\nSábado\n09:00 - 12:00\n", text(detail.findViewById(R.id.PedagogicItems)));
    }

    @Test
    public void afterARotationTheCentresArePinnedOnce() {
        openAt(-3.9931, -79.2042);
        // recreate stands in for a rotation, and the field takes the new instance so awaitMarkers
        // finds the new map fragment.
        activity = screen.recreate().get();
        awaitMarkers();
        // A pause and resume after the recreate must still leave four markers, not eight.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, map.getMarkers().size());
    }

    @Test
    public void outsideACountryWithPedagogicalCentresSaysSo() {
        openAt(40.7128, -74.006); // Nueva York
        // The message is read from the latest toast, so this checks what the screen said for a fix
        // in New York.
        assertEquals("Te encuentras en un país sin Jornadas Pedagógicas", ShadowToast.getTextOfLatestToast());
    }

    private void openAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen = Robolectric.buildActivity(PedagogicalContainer.class).setup();
        activity = screen.get();
        awaitMarkers();
    }

    private void awaitMarkers() {
        map = null;
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        long end = System.currentTimeMillis() + 15000;
        // Loops until the callback has delivered a map and at least one marker exists, idling the
        // main looper each pass, and fails after 15 seconds.
        while (map == null || map.getMarkers().isEmpty()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /**
     * Flattens a view tree depth-first: each TextView adds its text and a newline, and other views
     * add only what their children give.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
