/*
 * Drives the bus map screens through their fragments with the test servers behind them: trip
 * planning on ViajeFragment, the line list and a line's trace on LineaFragment, nearest stops on
 * CercanaFragment, and the Estaciones and HorarioRuta screens. Each test fakes a location with
 * ubicado, opens screens through abrir, which keeps every controller in abiertas so the After
 * method can pause and stop them, then waits with esperar, since answers arrive on other threads
 * and reach the views through the main looper. Results are read from views and from the osmdroid
 * overlays: markers by title, polylines by outline colour, and RecyclerView rows after a forced
 * measure and layout.
 */
package com.solnevel.situutpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belnono.libcore.LibCore;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.MainActivity;
import com.google.gson.Gson;
import com.solnevel.situutpl.Adaptador.AdaptadorDireccion;
import com.solnevel.situutpl.Clase.Bienvenida;
import com.solnevel.situutpl.Clase.CercanaFragment;
import com.solnevel.situutpl.Clase.Estaciones;
import com.solnevel.situutpl.Clase.HorarioRuta;
import com.solnevel.situutpl.Clase.LineaFragment;
import com.solnevel.situutpl.Clase.MapActivity;
import com.solnevel.situutpl.Clase.ViajeFragment;
import com.solnevel.situutpl.Modelo.Direccion;
import com.solnevel.situutpl.Util.PrefManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.TestServers;

/**
 * The bus module's map jobs (plan a trip, lines, a line's stops and timetable, nearest
 * stops) against the replacement bus server, reading cards, rows and the osmdroid overlays.
 */
@RunWith(RobolectricTestRunner.class)
public class BusMapJobsTest {

    /**
     * Outline colours that tell the polylines apart: the assertions expect walking routes in
     * AMARILLO and a bus path or line trace in VERDE.
     */
    private static final int AMARILLO = 0xFFFEBE10, VERDE = 0xFF39B54A;
    /**
     * Every controller opened by abrir, in opening order, so cerrar can pause and stop each one.
     */
    private final List<ActivityController<?>> abiertas = new ArrayList<>();

    @BeforeClass
    public static void servidor() {
        TestServers.start();
        // a token the replacement Mapbox accepts, so walking and driving routes are drawn
        System.setProperty("situ.mapbox.token", "pk.YOUR_MAPBOX_ACCESS_TOKEN");
    }

    /**
     * Runs after each test, including a failed one.
     */
    @After
    public void cerrar() {
        // pausing the screens stops the fragments' polling timers
        for (ActivityController<?> c : abiertas) c.pause().stop();
    }

    private <T extends android.app.Activity> T abrir(Class<T> clase, Intent intent) {
        // setup takes the activity through creation to resumed and visible; the controller is kept
        // so it can be paused later.
        ActivityController<T> c = Robolectric.buildActivity(clase, intent).setup();
        abiertas.add(c);
        return c.get();
    }

    /** The location permission granted and a GPS fix at (lat, lon). */
    private static void ubicado(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix is simulated on the shadow LocationManager, the
        // fix stamped with the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(lat);
        gps.setLongitude(lon);
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
    }

    /** From the app's start: MainActivity's bus entry → Bienvenida (a returning user) → MapActivity. */
    private MapActivity desdeElMenu(double lat, double lon) {
        ubicado(lat, lon);
        // Stored before MainActivity is opened, so the flag is already set when Bienvenida is
        // built from the next intent.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        MainActivity main = abrir(MainActivity.class, null);
        ((GridView) main.findViewById(R.id.itemsPublicMenu)).performItemClick(null, 8, 8);
        // Position 8 of the public menu grid was tapped with a null view; each hop builds the next
        // activity from the intent the previous one started.
        Bienvenida bienvenida = abrir(Bienvenida.class, shadowOf(main).getNextStartedActivity());
        return abrir(MapActivity.class, shadowOf(bienvenida).getNextStartedActivity());
    }

    /**
     * Skips the menu: the map screen is built with no intent once the location is set.
     */
    private MapActivity mapa(double lat, double lon) {
        ubicado(lat, lon);
        return abrir(MapActivity.class, null);
    }

    /** Runs the main looper until the condition holds (the HTTP answers come on other threads). */
    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // At most 300 rounds of 20 ms looper time plus 20 ms sleep, about 6 s of real wait, before
        // the final assert fails.
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condicion.getAsBoolean());
    }

    private static View pagina(MapActivity mapa, Class<? extends Fragment> clase) {
        // Returns the view of the first fragment of that class; a screen without one fails with
        // the class name.
        for (Fragment f : mapa.getSupportFragmentManager().getFragments()) if (clase.isInstance(f)) return f.getView();
        throw new AssertionError(clase.getName());
    }

    private static List<Marker> marcadores(MapView mapa, String titulo) {
        List<Marker> r = new ArrayList<>();
        // Only markers with exactly this title count, in overlay order.
        for (Overlay o : mapa.getOverlays()) if (o instanceof Marker && titulo.equals(((Marker) o).getTitle())) r.add((Marker) o);
        return r;
    }

    private static List<Polyline> lineas(MapView mapa, int color) {
        List<Polyline> r = new ArrayList<>();
        // Polylines are matched only by their outline colour.
        for (Overlay o : mapa.getOverlays()) if (o instanceof Polyline && ((Polyline) o).getOutlinePaint().getColor() == color) r.add((Polyline) o);
        return r;
    }

    /** The text of view id in each row the list shows. */
    private static List<String> filas(RecyclerView lista, int id) {
        // A detached RecyclerView has no size, so it is measured 1080 wide and up to 6000 tall and
        // laid out, which makes it create child views for the rows that fit; the tests call filas
        // before getChildAt for that reason.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 1080, 6000);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) r.add(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString());
        return r;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Moves the map's centre to (lat, lon) and lifts the finger. */
    private static void soltarEn(MapView mapView, double lat, double lon) {
        // Centring the map and then sending ACTION_UP at (10, 10) imitates the end of a drag; the
        // waits on the destination text show the fragment picks the point up on that lift.
        mapView.getController().setCenter(new GeoPoint(lat, lon));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void viajeDesdeLaTerminalHastaLaUniversidad() throws Exception {
        // Goes through the menu, so the whole start path runs before ViajeFragment plans a trip
        // from this fix.
        MapActivity mapa = desdeElMenu(-4.0148, -79.2052);
        View viaje = pagina(mapa, ViajeFragment.class);
        MapView mapView = viaje.findViewById(R.id.openmapview);
        ViewPager tarjetas = viaje.findViewById(R.id.viewpagerRuta);
        // The wait needs a card and " y ", the joiner of the two street names in the expected
        // start text, before the start field is read.
        esperar(() -> tarjetas.getChildCount() > 0 && texto(viaje, R.id.txt_inicio).contains(" y "));
        assertEquals("Av. del Rio y Av. del Sur", texto(viaje, R.id.txt_inicio));
        assertEquals("Universidad Técnica Particular de Loja", texto(viaje, R.id.txt_destino));
        assertEquals(View.VISIBLE, viaje.findViewById(R.id.cont_trayecto).getVisibility());
        // Two cards are expected; only child 0, the page shown first, is read.
        assertEquals(2, tarjetas.getAdapter().getCount());
        View tarjeta = tarjetas.getChildAt(0);
        assertEquals("TERMINAL SUR", texto(tarjeta, R.id.txt_estacion));
        assertEquals("Bus pasa en:", texto(tarjeta, R.id.txt_desc_tiempo));
        // The distance text shown for the card's stop.
        assertEquals("31 m", texto(tarjeta, R.id.txt_distancia_estacion));
        // Only one stop is marked before a card is chosen.
        assertEquals(1, marcadores(mapView, "Parada").size());

        // the card → viaje2's steps, walking routes to and from the bus, the bus path, its stops and its bus
        tarjeta.findViewById(R.id.txt_linea).performClick();
        RecyclerView pasos = viaje.findViewById(R.id.recyclerDireccion);
        // Steps, both AMARILLO walking lines and a Bus marker are all awaited, as each may come in
        // after the others.
        esperar(() -> pasos.getAdapter() != null && lineas(mapView, AMARILLO).size() == 2 && !marcadores(mapView, "Bus").isEmpty());
        assertEquals(View.VISIBLE, viaje.findViewById(R.id.cont_direccion).getVisibility());
        assertEquals(texto(tarjeta, R.id.txt_linea), texto(viaje, R.id.nombre_ruta));
        // Three steps: walk to the stop, ride, walk to the destination, each step's end being the
        // next one's start.
        assertEquals(Arrays.asList("Paso 1 de 3", "Paso 2 de 3", "Paso 3 de 3"), filas(pasos, R.id.txt_num_paso));
        assertEquals(Arrays.asList("MI POSICIÓN ACTUAL", "TERMINAL SUR", "UNIVERSIDAD UTPL"), filas(pasos, R.id.txt_posicion_inicial));
        assertEquals(Arrays.asList("TERMINAL SUR", "UNIVERSIDAD UTPL", "MI DESTINO"), filas(pasos, R.id.txt_posicion_final));
        assertEquals(Arrays.asList("Camina desde:", "En bus desde:", "Camina desde:"), filas(pasos, R.id.txt_info_recorrido));
        assertEquals(Arrays.asList("Distancia:", "Tiempo:", "Distancia:"), filas(pasos, R.id.txt_title_distancia));
        assertEquals(1, lineas(mapView, VERDE).size());
        List<Marker> paradas = marcadores(mapView, "Parada");
        // In overlay order the first and last Parada markers are the boarding and leaving stops.
        assertEquals("TERMINAL SUR", paradas.get(0).getSnippet());
        assertEquals("UNIVERSIDAD UTPL", paradas.get(paradas.size() - 1).getSnippet());
        // Bus snippets carry the bus code, which starts with UTPL.
        assertTrue(marcadores(mapView, "Bus").get(0).getSnippet().startsWith("UTPL"));
    }

    @Test
    public void laTarjetaElegidaEsLaQueSeSigue() throws Exception {
        // between the stops Rio e Imbabura (line L1, buses UTPL0001 to 3) and Los Andes e Imbabura
        // (L2, UTPL0004 and 5): a card for each, in the order their buses come
        MapActivity mapa = desdeElMenu(-3.996, -79.2075);
        View viaje = pagina(mapa, ViajeFragment.class);
        MapView mapView = viaje.findViewById(R.id.openmapview);
        ViewPager tarjetas = viaje.findViewById(R.id.viewpagerRuta);
        // More than one child means the pager has made at least its first two pages.
        esperar(() -> tarjetas.getChildCount() > 1);
        View segunda = tarjetas.getChildAt(1);
        String susBuses = texto(segunda, R.id.txt_codigo_linea).equals("L1") ? "UTPL000[123]" : "UTPL000[45]";

        // the second card's steps: a poll of its bus keeps the pager on it
        tarjetas.setCurrentItem(1);
        segunda.findViewById(R.id.txt_linea).performClick();
        RecyclerView pasos = viaje.findViewById(R.id.recyclerDireccion);
        // The wait also needs the old second card to have left the pager, which shows the cards
        // were rebuilt; current item 1 shows the pager stayed on that card.
        esperar(() -> pasos.getAdapter() != null && segunda.getParent() == null);
        assertEquals(1, tarjetas.getCurrentItem());

        // closing the steps follows that line's bus at that card's stop
        filas(pasos, R.id.txt_num_paso);
        // filas lays the steps out first so the close image in row 0 exists to be clicked.
        pasos.getChildAt(0).findViewById(R.id.img_cerrar).performClick();
        // Right after closing there is no Bus marker; the followed bus appears only with a later
        // answer.
        assertTrue(marcadores(mapView, "Bus").isEmpty());
        esperar(() -> !marcadores(mapView, "Bus").isEmpty());
        // matches needs the whole snippet to fit, for example UTPL0002 when the card is for L1.
        assertTrue(marcadores(mapView, "Bus").get(0).getSnippet().matches(susBuses));

        // a new search to the Hospital del Norte, which only L4 (bus UTPL0008) serves, follows its one card
        viaje.findViewById(R.id.img_cerrar_destino).performClick();
        // Dropping the map centre sets the destination; the field is awaited until it no longer
        // starts with Destino.
        soltarEn(mapView, -3.996, -79.1905);
        esperar(() -> !texto(viaje, R.id.txt_destino).startsWith("Destino"));
        viaje.findViewById(R.id.fabDestino).performClick();
        // Exactly one Bus marker, UTPL0008, and one card, so nothing from the earlier search is
        // left.
        esperar(() -> marcadores(mapView, "Bus").size() == 1 && marcadores(mapView, "Bus").get(0).getSnippet().equals("UTPL0008"));
        assertEquals(1, tarjetas.getAdapter().getCount());
    }

    @Test
    public void unViajeDeUnSoloPasoAPieSeMuestra() {
        // A Direccion built with Gson from JSON with an empty paradas list checks that the adapter
        // still shows one row.
        Direccion aPie = new Gson().fromJson("{\"tt\":1,\"latIni\":-3.996,\"lonIni\":-79.2,\"latFin\":-3.987,\"lonFin\":-79.1987,\"paradas\":[]}", Direccion.class);
        RecyclerView pasos = new RecyclerView(RuntimeEnvironment.getApplication());
        pasos.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Both click callbacks do nothing; only the row count is checked.
        pasos.setAdapter(new AdaptadorDireccion(RuntimeEnvironment.getApplication(), Collections.singletonList(aPie), d -> { }, d -> { }));
        assertEquals(1, filas(pasos, R.id.txt_num_paso).size());
    }

    @Test
    public void viajeEntrePuntosFijadosMoviendoElMapa() throws Exception {
        // near the university: the origin is the university and the user fixes the destination
        MapActivity mapa = mapa(-3.9875, -79.1990);
        View viaje = pagina(mapa, ViajeFragment.class);
        MapView mapView = viaje.findViewById(R.id.openmapview);
        // fabDestino becoming visible is the sign that the start-up search has finished.
        esperar(() -> viaje.findViewById(R.id.fabDestino).getVisibility() == View.VISIBLE);
        assertEquals("Universidad Técnica Particular de Loja", texto(viaje, R.id.txt_inicio));
        // the wait dialog of the start does not stay up over the map
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // no line serves both points: the server's msj in the dialog, whose close lets the user pick again
        soltarEn(mapView, -3.996, -79.19);
        esperar(() -> texto(viaje, R.id.txt_destino).equals("Imbabura y Av. Oriental"));
        viaje.findViewById(R.id.fabDestino).performClick();
        // The notice is awaited through its txt_mensaje view, where the server's message is set.
        esperar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_mensaje) != null);
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertEquals("No hay buses que pasen cerca de su origen y de su destino. Pruebe con otros puntos.", texto(aviso.getWindow().getDecorView(), R.id.txt_mensaje));
        // Closing the notice must leave fabDestino visible so another point can be chosen.
        aviso.findViewById(R.id.img_cerra).performClick();
        assertTrue(!aviso.isShowing());
        assertEquals(View.VISIBLE, viaje.findViewById(R.id.fabDestino).getVisibility());

        // A second destination, served from this origin, gives two cards.
        soltarEn(mapView, -4.0148, -79.2052);
        esperar(() -> texto(viaje, R.id.txt_destino).equals("Av. del Sur y Av. del Rio"));
        viaje.findViewById(R.id.fabDestino).performClick();
        ViewPager tarjetas = viaje.findViewById(R.id.viewpagerRuta);
        esperar(() -> tarjetas.getChildCount() > 0);
        assertEquals(2, tarjetas.getAdapter().getCount());
        // Leaving from the university stop, the card reads Bus sale en: where the trip from the
        // terminal read Bus pasa en:.
        assertEquals("Bus sale en:", texto(tarjetas.getChildAt(0), R.id.txt_desc_tiempo));
        assertEquals("UNIVERSIDAD UTPL", texto(tarjetas.getChildAt(0), R.id.txt_estacion));
    }

    @Test
    public void lineasSuTrazadoSuBusYSusPantallas() throws Exception {
        MapActivity mapa = mapa(-3.9930, -79.2020);
        // btn_linea switches the map screen to the line list.
        mapa.findViewById(R.id.btn_linea).performClick();
        View linea = pagina(mapa, LineaFragment.class);
        RecyclerView lista = linea.findViewById(R.id.recyclerRuta);
        MapView mapView = linea.findViewById(R.id.openmapview);
        // Waits for both the list and the user's position marker, titled Mi posicion.
        esperar(() -> lista.getAdapter() != null && !marcadores(mapView, "Mi posicion").isEmpty());
        assertEquals(Arrays.asList("Circuito Universidad - Terminal", "Terminal Sur - Universidad", "Universidad - Terminal Sur",
                "Los Pinos - Hospital del Norte"), filas(lista, R.id.txt_nombre_estacion));
        ((EditText) linea.findViewById(R.id.edit_buscador)).setText("pinos");
        // The filter pinos keeps only the matching line, and clearing the text brings all four
        // rows back.
        assertEquals(Arrays.asList("Los Pinos - Hospital del Norte"), filas(lista, R.id.txt_nombre_estacion));
        ((EditText) linea.findViewById(R.id.edit_buscador)).setText("");
        assertEquals(4, filas(lista, R.id.txt_nombre_estacion).size());

        // a line → its trace, its 8 stops and its bus on the map, and its card
        lista.getChildAt(1).findViewById(R.id.txt_nombre_estacion).performClick();
        // The tapped row is index 1; the Bus marker is the last part awaited.
        esperar(() -> !marcadores(mapView, "Bus").isEmpty());
        assertEquals(View.VISIBLE, mapView.getVisibility());
        // The trace's polyline has 6 points while the line has 8 stop markers, so the two are
        // counted apart.
        assertEquals(6, lineas(mapView, VERDE).get(0).getActualPoints().size());
        assertEquals(8, marcadores(mapView, "Parada").size());
        ViewPager tarjetas = linea.findViewById(R.id.viewpagerrutaestacionhorario);
        // The card pager moves to the tapped line's index, 1.
        assertEquals(1, tarjetas.getCurrentItem());
        View tarjeta = null;
        // The card is found by its route name among the pages the pager has made, not by index.
        for (int i = 0; i < tarjetas.getChildCount(); i++) {
            if (texto(tarjetas.getChildAt(i), R.id.txt_nombre_ruta).equals("Terminal Sur - Universidad")) tarjeta = tarjetas.getChildAt(i);
        }
        // The timetable and stops buttons start activities; their extras are checked on the
        // recorded intents.
        tarjeta.findViewById(R.id.cont_horario).performClick();
        Intent horario = shadowOf(mapa).getNextStartedActivity();
        assertEquals(HorarioRuta.class.getName(), horario.getComponent().getClassName());
        assertEquals("#1E88E5", horario.getStringExtra("colorRuta"));
        // The default -9 makes a missing extra fail the check.
        assertEquals(1, horario.getIntExtra("sentidoRuta", -9));
        tarjeta.findViewById(R.id.cont_estaciones).performClick();
        Intent estaciones = shadowOf(mapa).getNextStartedActivity();
        assertEquals(Estaciones.class.getName(), estaciones.getComponent().getClassName());
        // The default 0 makes a missing idRuta fail the check.
        assertEquals(2, estaciones.getIntExtra("idRuta", 0));

        // back returns to the list
        mapa.onBackPressed();
        // The first back closes the line and shows the list again, without finishing the activity.
        assertEquals(View.GONE, mapView.getVisibility());
        assertEquals(View.VISIBLE, linea.findViewById(R.id.cont_buscador).getVisibility());
        assertTrue(!mapa.isFinishing());

        // the one row of a search → that line (the full list's fourth), its trace, stops, bus and card
        ((EditText) linea.findViewById(R.id.edit_buscador)).setText("pinos");
        // The filtered list is laid out so its one row can be clicked; it opens the full list's
        // index 3, which the card pager then shows.
        filas(lista, R.id.txt_nombre_estacion);
        lista.getChildAt(0).findViewById(R.id.txt_nombre_estacion).performClick();
        esperar(() -> !marcadores(mapView, "Bus").isEmpty());
        assertEquals("UTPL0008", marcadores(mapView, "Bus").get(0).getSnippet());
        assertEquals(2, lineas(mapView, VERDE).get(0).getActualPoints().size());
        assertEquals(5, marcadores(mapView, "Parada").size());
        assertEquals(3, tarjetas.getCurrentItem());
    }

    @Test
    public void paradasDeUnaLineaYSusProximosBuses() throws Exception {
        // Built directly with idRuta 2, the id the stops button of the Terminal Sur - Universidad
        // card sent.
        Estaciones pantalla = abrir(Estaciones.class, new Intent(RuntimeEnvironment.getApplication(), Estaciones.class).putExtra("idRuta", 2));
        RecyclerView lista = pantalla.findViewById(R.id.recycler_estaciones);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(Arrays.asList("TERMINAL SUR", "Los Andes y Av. del Sur", "Los Andes e Imbabura", "Los Andes y Las Orquideas",
                "Rio y Las Orquideas", "Libertadores y Las Orquideas", "Estudiantes y Libertadores", "UNIVERSIDAD UTPL"),
                filas(lista, R.id.txt_nombre_estacion));
        // Row 3 is Los Andes y Las Orquideas; tapping its name loads its coming buses into the
        // row's own nested list.
        View fila = lista.getChildAt(3);
        fila.findViewById(R.id.txt_nombre_estacion).performClick();
        RecyclerView buses = fila.findViewById(R.id.recyclerProximoBus);
        esperar(() -> buses.getAdapter() != null);
        assertEquals(Arrays.asList("Terminal Sur - Universidad", "Universidad - Terminal Sur"), filas(buses, R.id.txt_nombre_estacion));
        assertTrue(filas(buses, R.id.txt_bus).get(0).startsWith("UTPL"));

        // "Ordenar por tiempo": the line whose next bus comes first goes first
        RecyclerView.Adapter<?> antes = buses.getAdapter();
        // The adapter was kept before the filter so the wait below can tell when sorting has
        // replaced it.
        fila.findViewById(R.id.img_filtro).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the filter dialog was chosen; a different adapter object means the sorted list
        // is in.
        esperar(() -> buses.getAdapter() != antes);
        List<String> tiempos = filas(buses, R.id.txt_tiempo);
        // The rows' times as text are the failure message.
        assertTrue(tiempos.toString(), minutos(tiempos.get(0)) <= minutos(tiempos.get(1)));
    }

    private static int minutos(String tiempo) {
        // Cuts everything from " min" on and parses the rest, so "5 min" gives 5; text without "
        // min" is parsed whole and a non-number throws NumberFormatException.
        return Integer.parseInt(tiempo.replaceAll(" min.*", ""));
    }

    @Test
    public void horarioDeUnaLinea() throws Exception {
        // The extras the timetable screen gets from a line's card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorarioRuta.class).putExtra("idRuta", 2)
                .putExtra("codigoRuta", "L2").putExtra("nombreRuta", "Terminal Sur - Universidad")
                .putExtra("colorRuta", "#1E88E5").putExtra("sentidoRuta", 1);
        HorarioRuta pantalla = abrir(HorarioRuta.class, intent);
        RecyclerView lista = pantalla.findViewById(R.id.recycler_horario);
        esperar(() -> lista.getAdapter() != null);
        assertEquals("Terminal Sur - Universidad", texto(pantalla.getWindow().getDecorView(), R.id.txt_nombre_ruta));
        // The colour extra #1E88E5 is expected as the opaque colour 0xFF1E88E5 on the direction
        // bar.
        assertEquals(0xFF1E88E5, ((ColorDrawable) pantalla.findViewById(R.id.cont_sentido).getBackground()).getColor());
        assertEquals(View.GONE, pantalla.findViewById(R.id.cont_info).getVisibility());
        List<String> turnos = filas(lista, R.id.txt_dia);
        assertEquals("Lunes a Viernes", turnos.get(0));
        // Only the first departure is pinned; Sabados just has to appear somewhere among the days.
        assertEquals("06:15", filas(lista, R.id.txt_hora_salida).get(0));
        assertTrue(turnos.contains("Sabados"));
    }

    @Test
    public void paradasCercanasYLaRutaHastaUna() throws Exception {
        MapActivity mapa = mapa(-3.9930, -79.2020);
        // btn_cercana switches to the nearest-stops page.
        mapa.findViewById(R.id.btn_cercana).performClick();
        View cercana = pagina(mapa, CercanaFragment.class);
        RecyclerView lista = cercana.findViewById(R.id.recycler_paradas_cercanas);
        MapView mapView = cercana.findViewById(R.id.openmapview);
        esperar(() -> lista.getAdapter() != null);
        // the four stops within 500 m, nearest first, as rows and as markers
        assertEquals(Arrays.asList("Libertadores y Las Orquideas", "Rio y Las Orquideas", "Libertadores e Imbabura", "Rio e Imbabura"),
                filas(lista, R.id.txt_nombre_estacion));
        assertEquals(4, marcadores(mapView, "Parada").size());
        assertEquals(View.VISIBLE, cercana.findViewById(R.id.bottomSheet).getVisibility());

        // a stop → the route to it and its coming buses
        lista.getChildAt(0).performClick();
        RecyclerView buses = cercana.findViewById(R.id.recycler_linea_paradas);
        // Tapping the first row, the nearest stop, gives one AMARILLO route whose last point is
        // that stop, checked to within 1e-5 degrees.
        esperar(() -> buses.getAdapter() != null && lineas(mapView, AMARILLO).size() == 1);
        assertEquals("Libertadores y Las Orquideas", texto(cercana, R.id.txt_titulo));
        List<GeoPoint> ruta = lineas(mapView, AMARILLO).get(0).getActualPoints();
        assertEquals(-3.9915, ruta.get(ruta.size() - 1).getLatitude(), 1e-5);
        assertEquals(-79.2, ruta.get(ruta.size() - 1).getLongitude(), 1e-5);
        assertEquals(Arrays.asList("Circuito Universidad - Terminal", "Terminal Sur - Universidad", "Universidad - Terminal Sur"),
                filas(buses, R.id.txt_nombre_estacion));

        // back closes the stop: the list again, the route gone
        mapa.onBackPressed();
        // The route's removal is awaited; the title then reads Paradas cercanas again.
        esperar(() -> lineas(mapView, AMARILLO).isEmpty());
        assertEquals("Paradas cercanas", texto(cercana, R.id.txt_titulo));
        assertEquals(View.VISIBLE, lista.getVisibility());
    }

    @Test
    public void unaParadaCercanaTambienSeAbreDesdeSuMarcador() throws Exception {
        MapActivity mapa = mapa(-3.9930, -79.2020);
        mapa.findViewById(R.id.btn_cercana).performClick();
        View cercana = pagina(mapa, CercanaFragment.class);
        MapView mapView = cercana.findViewById(R.id.openmapview);
        // Four Parada markers mean the nearest stops are drawn.
        esperar(() -> marcadores(mapView, "Parada").size() == 4);
        Marker parada = marcadores(mapView, "Parada").get(0);
        ((Marker.OnMarkerClickListener) ReflectionHelpers.getField(parada, "mOnMarkerClickListener")).onMarkerClick(parada, mapView);
        // The marker's listener was read by reflection from mOnMarkerClickListener and called as a
        // tap would; the first marker gives the same buses as the first row.
        RecyclerView buses = cercana.findViewById(R.id.recycler_linea_paradas);
        esperar(() -> buses.getAdapter() != null);
        assertEquals(Arrays.asList("Circuito Universidad - Terminal", "Terminal Sur - Universidad", "Universidad - Terminal Sur"),
                filas(buses, R.id.txt_nombre_estacion));
    }

    @Test
    public void sinConexionElAvisoSeMuestra() throws Exception {
        MapActivity mapa = mapa(-3.9930, -79.2020);
        mapa.findViewById(R.id.btn_cercana).performClick();
        RecyclerView cercanas = pagina(mapa, CercanaFragment.class).findViewById(R.id.recycler_paradas_cercanas);
        // Both pages load while there is still a network, so only the offline check is left to be
        // hit below.
        esperar(() -> cercanas.getAdapter() != null);
        mapa.findViewById(R.id.btn_linea).performClick();
        RecyclerView lineas = pagina(mapa, LineaFragment.class).findViewById(R.id.recyclerRuta);
        esperar(() -> lineas.getAdapter() != null);
        filas(lineas, R.id.txt_nombre_estacion);
        // A line is opened so the back press below has something to close.
        lineas.getChildAt(0).findViewById(R.id.txt_nombre_estacion).performClick();

        // the module asks LibCore's context whether there is a network
        ConnectivityManager cm = (ConnectivityManager) LibCore.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        // A null active network is what the module reads as no connection; the old value is put
        // back in finally so later tests have a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // The back press now shows the offline alert.
            mapa.onBackPressed();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("No se pudo realizar la consulta, revise su conexión e intente nuevamente.",
                    texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
            // Dismissed so the next check can only pass on a newly shown dialog.
            ShadowDialog.getLatestDialog().dismiss();
            mapa.findViewById(R.id.btn_cercana).performClick();
            filas(cercanas, R.id.txt_nombre_estacion);
            // Tapping the first nearest stop runs into the same check.
            cercanas.getChildAt(0).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("No se pudo realizar la consulta, revise su conexión e intente nuevamente.",
                    texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(red);
        }
    }
}
