package com.solnevel.situutpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.MainActivity;
import com.solnevel.situutpl.Clase.Bienvenida;
import com.solnevel.situutpl.Clase.MapActivity;
import com.solnevel.situutpl.Util.PrefManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestServers;

/** Issue 16, J1: plan a trip on the bus module's map, against the replacement bus server. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

    @BeforeClass
    public static void servidor() {
        TestServers.start();
        System.setProperty("situ.mapbox.token", "pk.YOUR_MAPBOX_ACCESS_TOKEN");
    }

    /** MainActivity's bus entry → Bienvenida (a returning user) → MapActivity, located at (lat, lon). */
    static MapActivity abrirMapa(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(lat);
        gps.setLongitude(lon);
        gps.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        new PrefManager(app).setFirstTimeLaunch(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.itemsPublicMenu)).performItemClick(null, 8, 8);
        Bienvenida bienvenida = Robolectric.buildActivity(Bienvenida.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(MapActivity.class, shadowOf(bienvenida).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on real threads). */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 250 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condicion.getAsBoolean());
    }

    static <T extends Overlay> List<T> capas(MapView mapa, Class<T> clase) {
        List<T> r = new ArrayList<>();
        for (Overlay o : mapa.getOverlays()) if (clase.isInstance(o)) r.add(clase.cast(o));
        return r;
    }

    static List<Marker> marcadores(MapView mapa, String titulo) {
        List<Marker> r = new ArrayList<>();
        for (Marker m : capas(mapa, Marker.class)) if (titulo.equals(m.getTitle())) r.add(m);
        return r;
    }

    static int lineas(MapView mapa, int color) {
        int n = 0;
        for (Polyline p : capas(mapa, Polyline.class)) if (p.getOutlinePaint().getColor() == color && !p.getActualPoints().isEmpty()) n++;
        return n;
    }

    @Test
    public void desdeLaTerminalHastaLaUniversidad() throws Exception {
        MapActivity mapa = abrirMapa(-4.0148, -79.2052);
        View pagina = mapa.findViewById(R.id.container);
        MapView mapView = pagina.findViewById(R.id.openmapview);
        ViewPager tarjetas = pagina.findViewById(R.id.viewpagerRuta);
        esperar(() -> tarjetas.getAdapter() != null && tarjetas.getChildCount() > 0);
        assertEquals(View.VISIBLE, pagina.findViewById(R.id.cont_trayecto).getVisibility());
        assertEquals("Universidad Técnica Particular de Loja", ((TextView) pagina.findViewById(R.id.txt_destino)).getText().toString());
        assertEquals(2, tarjetas.getAdapter().getCount());
        View tarjeta = tarjetas.getChildAt(0);
        System.out.println("CARD " + ((TextView) tarjeta.findViewById(R.id.txt_codigo_linea)).getText()
                + " | " + ((TextView) tarjeta.findViewById(R.id.txt_linea)).getText()
                + " | " + ((TextView) tarjeta.findViewById(R.id.txt_estacion)).getText()
                + " | " + ((TextView) tarjeta.findViewById(R.id.txt_tiempo)).getText()
                + " | " + ((TextView) tarjeta.findViewById(R.id.txt_tiempo_viaje)).getText()
                + " | " + ((TextView) tarjeta.findViewById(R.id.txt_distancia_estacion)).getText()
                + " | " + ((TextView) pagina.findViewById(R.id.txt_inicio)).getText());
        assertEquals(1, marcadores(mapView, "Parada").size());

        tarjeta.findViewById(R.id.txt_linea).performClick();
        RecyclerView pasos = pagina.findViewById(R.id.recyclerDireccion);
        esperar(() -> pasos.getAdapter() != null && lineas(mapView, 0xFFFEBE10) == 2 && !marcadores(mapView, "Bus").isEmpty());
        assertEquals(View.VISIBLE, pagina.findViewById(R.id.cont_direccion).getVisibility());
        System.out.println("STEPS " + pasos.getAdapter().getItemCount() + " stops " + marcadores(mapView, "Parada").size()
                + " green " + lineas(mapView, 0xFF39B54A) + " bus " + marcadores(mapView, "Bus").get(0).getSnippet()
                + " arribo " + ((TextView) pagina.findViewById(R.id.tiempo_arribo)).getText());
        pasos.measure(0, 0);
        pasos.layout(0, 0, 2000, 1000);
        for (int i = 0; i < pasos.getChildCount(); i++) {
            View paso = pasos.getChildAt(i);
            System.out.println("STEP " + ((TextView) paso.findViewById(R.id.txt_num_paso)).getText()
                    + " | " + ((TextView) paso.findViewById(R.id.txt_info_recorrido)).getText()
                    + " | " + ((TextView) paso.findViewById(R.id.txt_posicion_inicial)).getText()
                    + " | " + ((TextView) paso.findViewById(R.id.txt_posicion_final)).getText());
        }
    }

    /** Near the university the user fixes the destination by moving the map. */
    @Test
    public void destinoElegidoMoviendoElMapa() throws Exception {
        MapActivity mapa = abrirMapa(-3.9875, -79.1990);
        View pagina = mapa.findViewById(R.id.container);
        MapView mapView = pagina.findViewById(R.id.openmapview);
        esperar(() -> pagina.findViewById(R.id.fabDestino).getVisibility() == View.VISIBLE);
        TextView destino = pagina.findViewById(R.id.txt_destino);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DLG " + d.getClass() + " " + d.isShowing());
        // a point no line shares with the university: the server's message shows in a dialog
        mapView.getController().setCenter(new GeoPoint(-3.996, -79.19));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        esperar(() -> !destino.getText().toString().startsWith("Destino"));
        System.out.println("DEST " + destino.getText() + " | " + ((TextView) pagina.findViewById(R.id.txt_inicio)).getText());
        pagina.findViewById(R.id.fabDestino).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog aviso = ShadowDialog.getLatestDialog();
        System.out.println("MSJ " + ((TextView) aviso.findViewById(R.id.txt_mensaje)).getText());
        aviso.findViewById(R.id.img_cerra).performClick();
        assertEquals(View.VISIBLE, pagina.findViewById(R.id.fabDestino).getVisibility());

        mapView.getController().setCenter(new GeoPoint(-4.0148, -79.2052));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        esperar(() -> !destino.getText().toString().startsWith("Destino"));
        System.out.println("DEST2 " + destino.getText());
        pagina.findViewById(R.id.fabDestino).performClick();
        ViewPager tarjetas = pagina.findViewById(R.id.viewpagerRuta);
        esperar(() -> tarjetas.getAdapter() != null && tarjetas.getChildCount() > 0);
        System.out.println("CARDS2 " + tarjetas.getAdapter().getCount() + " " + ((TextView) tarjetas.getChildAt(0).findViewById(R.id.txt_linea)).getText()
         + " " + ((TextView) tarjetas.getChildAt(0).findViewById(R.id.txt_desc_tiempo)).getText());
    }
}
