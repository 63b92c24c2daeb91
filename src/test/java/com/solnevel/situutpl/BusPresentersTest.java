/*
 * Checks the bus module's presenters against the replacement server that TestServers starts once
 * for the class. Each test builds a presenter whose callback writes into a Respuesta, then calls
 * esperar, which runs the main looper until the answer arrives and returns it for the assertions.
 * The trip test chains two requests: ids from the first trip option become the arguments of
 * PresenterViaje. Lines, trips, an unreachable origin and plate lookups are each checked against
 * the server's bus data.
 */
package com.solnevel.situutpl;

import android.os.Looper;

import com.solnevel.situutpl.Modelo.Direccion;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Modelo.RutaAux;
import com.solnevel.situutpl.Modelo.Trayecto;
import com.solnevel.situutpl.Presenter.PresenterBusInformacion;
import com.solnevel.situutpl.Presenter.PresenterRutaCiudad;
import com.solnevel.situutpl.Presenter.PresenterTrayecto;
import com.solnevel.situutpl.Presenter.PresenterViaje;
import com.solnevel.situutpl.Response.ResponseBusInformacion;
import com.solnevel.situutpl.Response.ResponseRuta;
import com.solnevel.situutpl.Response.ResponseTrayecto;
import com.solnevel.situutpl.Response.ResponseViaje;
import com.solnevel.situutpl.Servicio.OnComunicacionRuta;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testsupport.TestServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bus module's own presenters against the replacement bus server. */
@RunWith(RobolectricTestRunner.class)
public class BusPresentersTest {

    // the made-up city of stubs/server/data/bus: a point by the south terminal and the university
    private static final double TERMINAL_LAT = -4.0148, TERMINAL_LON = -79.2052;
    /**
     * These two points are the origin and destination of both trip requests; the trip test expects
     * the first option to end at the stop named "UNIVERSIDAD UTPL".
     */
    private static final double UTPL_LAT = -3.987011, UTPL_LON = -79.198717;

    @BeforeClass
    public static void servidor() {
        // TestServers.start is synchronized and only starts the server when none exists yet, so
        // calling it from several test classes is harmless; it must run before the app reads the
        // base-URL properties it sets.
        TestServers.start();
    }

    /** Holds the one answer a presenter gives (which may be null) once its callback has run. */
    private static final class Respuesta<T> {
        /**
         * Volatile, and written after valor in dar, so a thread that sees it true also sees the
         * value.
         */
        private volatile boolean llego;
        private T valor;

        void dar(T v) {
            valor = v;
            llego = true;
        }

        /**
         * Polls up to 500 rounds of idling the main looper plus 20 ms of sleep, so about ten
         * seconds of waiting before the assertion fails; it returns as soon as dar has run, even
         * with null.
         */
        T esperar() throws InterruptedException {
            // Retrofit hands the answer to the main looper, which the test runs by hand
            for (int i = 0; i < 500 && !llego; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("the presenter gave no answer", llego);
            return valor;
        }
    }

    @Test
    public void linesComeBackWithTheirStops() throws Exception {
        final Respuesta<ResponseRuta> r = new Respuesta<>();
        new PresenterRutaCiudad(new OnComunicacionRuta() {
            @Override
            public void respuestaRuta(ResponseRuta responseRuta) {
                r.dar(responseRuta);
            }

            @Override
            public void onError(String msn) {
                // Answering null on error ends the wait at once instead of running out the poll,
                // and the test then fails on the first getter of the null answer.
                r.dar(null);
            }
        }).listaRutaCiudad(45);
        ResponseRuta rutas = r.esperar();
        assertEquals(1, rutas.getE());
        assertFalse(rutas.getData().isEmpty());
        // Only a line with getSentido equal to 1 is kept; if several have it, the last one in the
        // list wins.
        RutaAux subida = null;
        for (RutaAux ruta : rutas.getData()) {
            // Every line, whatever its getSentido, must have stops and a trace of at least two
            // points; its route name is the failure message.
            assertFalse(ruta.getRuta(), ruta.getParadas().isEmpty());
            assertTrue(ruta.getTrazado().size() >= 2);
            if (ruta.getSentido() == 1) {
                subida = ruta;
            }
        }
        assertNotNull(subida);
        List<Estacion> paradas = subida.getParadas();
        assertEquals("TERMINAL SUR", paradas.get(0).getEstacion());
        assertEquals("UNIVERSIDAD UTPL", paradas.get(paradas.size() - 1).getEstacion());
    }

    @Test
    public void aTripBetweenTwoPointsGivesOptionsAndTheirSteps() throws Exception {
        final Respuesta<ResponseTrayecto> t = new Respuesta<>();
        new PresenterTrayecto(t::dar).listaTrayecto(45, TERMINAL_LAT, TERMINAL_LON, UTPL_LAT, UTPL_LON, 1000, 1000);
        ResponseTrayecto trayectos = t.esperar();
        assertEquals(1, trayectos.getE());
        assertFalse(trayectos.getData().isEmpty());
        Trayecto opcion = trayectos.getData().get(0);
        assertEquals("UNIVERSIDAD UTPL", opcion.getParadaFin().getEstacion());

        final Respuesta<ResponseViaje> v = new Respuesta<>();
        // The route, end route and first and last stop ids all come from the first option, so this
        // check depends on the trip data.
        new PresenterViaje(v::dar).listaViaje(opcion.getRuta().getIdRuta(), opcion.getRutaFin().getIdRuta(),
                opcion.getParadaIni().getIdEstacion(), opcion.getParadaFin().getIdEstacion(),
                TERMINAL_LAT, TERMINAL_LON, UTPL_LAT, UTPL_LON);
        List<Direccion> pasos = v.esperar().getData();
        // The trip comes back as three steps: the middle one, with getTt of 2, carries the
        // vehicle, the stops and the route trace, while the first has getTt of 1.
        assertEquals(3, pasos.size());
        assertEquals(1, pasos.get(0).getTt());
        Direccion enBus = pasos.get(1);
        assertEquals(2, enBus.getTt());
        assertNotNull(enBus.getVehiculo());
        // The bus step begins at the stop the chosen option boards at.
        assertEquals(opcion.getParadaIni().getIdEstacion(), enBus.getParadas().get(0).getIdEstacion());
        assertTrue(enBus.getTrazadoRuta().size() >= 2);
        // The last step starts at the destination's latitude, within 1e-9.
        assertEquals(UTPL_LAT, pasos.get(2).getLatIni(), 1e-9);
    }

    @Test
    public void noBusNearTheEndsGivesAMessageInsteadOfAnEmptyList() throws Exception {
        final Respuesta<ResponseTrayecto> t = new Respuesta<>();
        // a point out of town: no line passes within 400 m of it
        new PresenterTrayecto(t::dar).listaTrayecto(45, -4.05, -79.26, UTPL_LAT, UTPL_LON, 400, 1000);
        ResponseTrayecto trayectos = t.esperar();
        // Failure is signalled by getE other than 1 together with a non-empty message, not by an
        // empty data list.
        assertNotEquals(1, trayectos.getE());
        assertFalse(trayectos.getMsj().isEmpty());
    }

    @Test
    public void aVehicleIsFoundByPlate() throws Exception {
        final Respuesta<ResponseBusInformacion> b = new Respuesta<>();
        new PresenterBusInformacion(b::dar).datosBusInformacion(45, "LBA-1021", true);
        ResponseBusInformacion bus = b.esperar();
        assertEquals(1, bus.getE());
        assertEquals("LBA-1021", bus.getData().getPlaca());
        assertEquals("UTPL0001", bus.getData().getReg_municipal());
        assertEquals("Carlos Andrade Ruiz", bus.getData().getPropietario());

        // A fresh Respuesta is needed because llego is never reset, so the first one would return
        // the earlier answer at once.
        final Respuesta<ResponseBusInformacion> ninguno = new Respuesta<>();
        new PresenterBusInformacion(ninguno::dar).datosBusInformacion(45, "XYZ-0000", true);
        assertNotEquals(1, ninguno.esperar().getE());
    }
}
