/*
 * Walks the bus module's start as a user would, in one Robolectric run per test. The first test
 * opens the welcome slides from the main menu, pages through them and grants fine location. That
 * opens MapActivity, where it switches the three map pages and waits for each map's tile source
 * and stored tokens. A second Bienvenida then forwards straight to the map. The second test opens
 * the drawer and follows each navigation entry to its screen, using abrir to check and build every
 * activity that gets started.
 */
package com.solnevel.situutpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.MainActivity;
import com.solnevel.situutpl.Clase.Acerca;
import com.solnevel.situutpl.Clase.Bienvenida;
import com.solnevel.situutpl.Clase.BienvenidaAyuda;
import com.solnevel.situutpl.Clase.CercanaFragment;
import com.solnevel.situutpl.Clase.ConsultarBus;
import com.solnevel.situutpl.Clase.Denuncias;
import com.solnevel.situutpl.Clase.LineaFragment;
import com.solnevel.situutpl.Clase.MapActivity;
import com.solnevel.situutpl.Clase.Sugerencia;
import com.solnevel.situutpl.Clase.TokenMap;
import com.solnevel.situutpl.Clase.ViajeFragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.MapBoxTileSource;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServers;

/** The bus module's start, welcome slides → MapActivity's three map pages and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class BusStartTest {

    @BeforeClass
    public static void servidor() {
        TestServers.start();
    }

    /**
     * Reads the next intent the given activity started, checks that it targets the expected class,
     * and builds that class from the same intent through setup, so its extras reach the new
     * activity.
     */
    private static <T extends Activity> T abrir(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    @Test
    public void lasDiapositivasLlevanAlMapaYLaSegundaVezVaDirecto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.itemsPublicMenu)).performItemClick(null, 8, 8);
        Bienvenida bienvenida = abrir(main, Bienvenida.class);
        ViewPager slides = bienvenida.findViewById(R.id.view_pager);
        bienvenida.findViewById(R.id.btn_next).performClick();
        bienvenida.findViewById(R.id.btn_next).performClick();
        // Two clicks of next from the first slide land on index 2, where the permission button is.
        assertEquals(2, slides.getCurrentItem());
        bienvenida.findViewById(R.id.btn_permisos).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(bienvenida).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the shadow application before the result is delivered by
        // hand, so a permission check made while handling the result already sees it granted;
        // Robolectric shows no system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bienvenida.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(bienvenida.isFinishing());

        MapActivity mapa = abrir(bienvenida, MapActivity.class);
        ViewPager paginas = mapa.findViewById(R.id.container);
        // Idling lets the pager attach its page fragments before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?>[] esperadas = {ViajeFragment.class, LineaFragment.class, CercanaFragment.class};
        Fragment[] fragmentos = new Fragment[3];
        // Fragments are matched by class rather than by list position, so the order the manager
        // keeps them in doesn't matter.
        for (Fragment f : mapa.getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < 3; i++) if (esperadas[i].isInstance(f)) fragmentos[i] = f;
        }
        mapa.findViewById(R.id.btn_cercana).performClick();
        assertEquals(2, paginas.getCurrentItem());
        // The chosen page's menu label changes colour while the viaje label stays white
        // (0xFFFFFFFF).
        assertEquals(0xFFFEBE10, ((TextView) mapa.findViewById(R.id.txt_parada_menu)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) mapa.findViewById(R.id.txt_viaje_menu)).getCurrentTextColor());
        mapa.findViewById(R.id.btn_linea).performClick();
        assertEquals(1, paginas.getCurrentItem());

        // each map takes a pool token, which the replacement Mapbox accepts: the tiles stay Mapbox's
        for (int i = 0; i < 3; i++) {
            assertTrue(esperadas[i].getSimpleName(), fragmentos[i] != null && fragmentos[i].isAdded());
        }
        // 50 rounds, each advancing the looper by 50 ms and sleeping 20 ms, give the maps and
        // their server calls time to finish before the count and the tile sources are checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(11, new Select().from(TokenMap.class).count());
        for (Fragment f : fragmentos) {
            MapView mapView = f.getView().findViewById(R.id.openmapview);
            assertTrue(mapView.getTileProvider().getTileSource() instanceof MapBoxTileSource);
        }

        // a second start goes straight to the map
        Bienvenida otra = Robolectric.buildActivity(Bienvenida.class).setup().get();
        // The state left by the first run makes a new Bienvenida finish during setup and start
        // MapActivity directly.
        assertTrue(otra.isFinishing());
        assertEquals(MapActivity.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cadaEntradaDelMenuLateralAbreSuPantalla() {
        // Granted before MapActivity is built, so its setup runs with location allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity mapa = Robolectric.buildActivity(MapActivity.class).setup().get();
        DrawerLayout drawer = mapa.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide never ends: its start is what the menu icon does
        final int[] estado = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int nuevo) {
                estado[0] = nuevo;
            }
        });
        mapa.findViewById(R.id.img_menu).performClick();
        assertEquals(DrawerLayout.STATE_SETTLING, estado[0]);
        NavigationView nav = mapa.findViewById(R.id.nav_view);
        int[] entradas = {R.id.nav_sugerencia, R.id.nav_denuncia, R.id.nav_consultar_bus, R.id.nav_ayuda, R.id.nav_acerca};
        Class<?>[] pantallas = {Sugerencia.class, Denuncias.class, ConsultarBus.class, BienvenidaAyuda.class, Acerca.class};
        for (int i = 0; i < entradas.length; i++) {
            // Triggers each entry through the navigation menu, as a tap would, and abrir then
            // checks the activity it started, so entradas and pantallas must stay in the same
            // order.
            nav.getMenu().performIdentifierAction(entradas[i], 0);
            abrir(mapa, (Class<? extends Activity>) pantallas[i]);
        }
    }
}
