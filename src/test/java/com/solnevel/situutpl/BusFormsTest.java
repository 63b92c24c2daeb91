/*
 * Tests the bus module's form screens one by one under Robolectric: the bus lookup by plate and by
 * number, the complaint form with its identity-number check, the suggestion form, and the about
 * and help screens. Steps that call the server are awaited with esperar, which alternates idling
 * the main looper and sleeping so answers from other threads reach the views; checks done on the
 * device are read straight from the latest toast right after the click. Fields are written and
 * read through the small escribir and texto helpers.
 */
package com.solnevel.situutpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Clase.Acerca;
import com.solnevel.situutpl.Clase.BienvenidaAyuda;
import com.solnevel.situutpl.Clase.ConsultarBus;
import com.solnevel.situutpl.Clase.Denuncias;
import com.solnevel.situutpl.Clase.Sugerencia;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestServers;

/** The screens of MapActivity's drawer (BusStartTest opens them) against the replacement bus server. */
@RunWith(RobolectricTestRunner.class)
public class BusFormsTest {

    @BeforeClass
    public static void servidor() {
        TestServers.start();
    }

    /** Runs the main looper until the condition holds (the server's answer is handed to it). */
    private static void esperar(Callable<Boolean> condicion) throws Exception {
        // At most 500 rounds of 20 ms looper time plus 20 ms real sleep, about 10 s of real wait;
        // the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 500 && !condicion.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condicion.call());
    }

    /**
     * Casts to EditText, so the id must name an editable field.
     */
    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The expected text is the receiver of equals, so a null latest toast simply gives false.
     */
    private static Callable<Boolean> toast(final String texto) {
        return () -> texto.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consultarBusPorPlacaYPorNumero() throws Exception {
        final ConsultarBus pantalla = Robolectric.buildActivity(ConsultarBus.class).setup().get();
        // Five characters are refused before any waiting, the toast being there right after the
        // click.
        escribir(pantalla, R.id.edit_placa, "lba10");
        pantalla.findViewById(R.id.img_buscar).performClick();
        assertEquals("Ingrese la placa correctamente", ShadowToast.getTextOfLatestToast());

        // Seven lower-case characters are accepted; the answer shows the plate upper-cased with a
        // dash, LBA-1021.
        escribir(pantalla, R.id.edit_placa, "lba1021");
        pantalla.findViewById(R.id.img_buscar).performClick();
        esperar(() -> pantalla.findViewById(R.id.cont_info).getVisibility() == View.VISIBLE);
        assertEquals("Carlos Andrade Ruiz", texto(pantalla, R.id.txt_propietario));
        assertEquals("LBA-1021", texto(pantalla, R.id.txt_placa));
        assertEquals("UTPL0001", texto(pantalla, R.id.txt_numero));

        // radio2 switches the search to bus number; the number 7 comes back as UTPL0007.
        pantalla.findViewById(R.id.radio2).performClick();
        escribir(pantalla, R.id.edit_numero, "7");
        pantalla.findViewById(R.id.img_buscar).performClick();
        esperar(() -> "UTPL0007".equals(texto(pantalla, R.id.txt_numero)));
        assertEquals("Pedro Jaramillo Ochoa", texto(pantalla, R.id.txt_propietario));

        // An unknown number gives the no-results toast and hides the info block the earlier search
        // showed.
        escribir(pantalla, R.id.edit_numero, "99");
        pantalla.findViewById(R.id.img_buscar).performClick();
        esperar(toast("No hay resultados que mostrar"));
        assertEquals(View.GONE, pantalla.findViewById(R.id.cont_info).getVisibility());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // the wait dialog of the number search is gone
    }

    @Test
    public void denunciaConCedulaErroneaYLuegoEnviada() throws Exception {
        final Denuncias pantalla = Robolectric.buildActivity(Denuncias.class).setup().get();
        // The bus is looked up first; the send button appears only after that answer.
        escribir(pantalla, R.id.edit_bus, "3");
        pantalla.findViewById(R.id.img_buscar).performClick();
        esperar(() -> pantalla.findViewById(R.id.btn_enviar).getVisibility() == View.VISIBLE);

        escribir(pantalla, R.id.edit_cedula, "1710034061");
        escribir(pantalla, R.id.edit_nombre, "Maria Torres");
        escribir(pantalla, R.id.edit_telefono, "0991234567");
        escribir(pantalla, R.id.edit_correo, "maria@correo.ec");
        escribir(pantalla, R.id.edit_observaciones, "El bus no se detuvo en la parada");
        ((CheckBox) pantalla.findViewById(R.id.checkbox)).setChecked(true);
        ((Spinner) pantalla.findViewById(R.id.spinner)).setSelection(3);
        // Every other field is filled and the box checked, so the toast can only come from the
        // identity-number check, which the immediate assertion shows runs before any server call.
        pantalla.findViewById(R.id.btn_enviar).performClick();
        assertEquals("El número de cédula ingresado es incorrecto", ShadowToast.getTextOfLatestToast());
        // its last digit is the sum's remainder (3), not the check digit 10 - 3
        ShadowToast.reset();
        // The toasts were reset first so this second refusal is a fresh toast and not the one left
        // from before.
        escribir(pantalla, R.id.edit_cedula, "1710014063");
        pantalla.findViewById(R.id.btn_enviar).performClick();
        assertEquals("El número de cédula ingresado es incorrecto", ShadowToast.getTextOfLatestToast());

        // A number that passes the check lets the complaint be sent; the server's answer ends in a
        // toast starting with the complaint number.
        escribir(pantalla, R.id.edit_cedula, "1710034065");
        pantalla.findViewById(R.id.btn_enviar).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith can be called while
        // nothing has shown yet.
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Denuncia N° "));
    }

    @Test
    public void sugerenciaEnviadaLimpiaElFormulario() throws Exception {
        final Sugerencia pantalla = Robolectric.buildActivity(Sugerencia.class).setup().get();
        escribir(pantalla, R.id.edit_nombre, "Luis Ochoa");
        escribir(pantalla, R.id.edit_telefono, "072570275");
        escribir(pantalla, R.id.edit_correo, "luis.ochoa@correo.ec");
        escribir(pantalla, R.id.edit_sugerencia, "Más buses en la hora pico");
        pantalla.findViewById(R.id.btn_enviar).performClick();
        // Once the suggestion is sent and its numbered toast shows, the fields are expected to be
        // emptied.
        esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sugerencia N° "));
        assertEquals("", texto(pantalla, R.id.edit_nombre));
        assertEquals("", texto(pantalla, R.id.edit_sugerencia));
    }

    @Test
    public void acercaYAyuda() {
        Acerca acerca = Robolectric.buildActivity(Acerca.class).setup().get();
        // The version line joins the build's version name and version code.
        assertEquals("V 1.0 - vc: 1", texto(acerca, R.id.txt_version));
        acerca.findViewById(R.id.img_localizacion).performClick();
        // The help dialog is the latest one created; tapping its close image must dismiss it.
        Dialog ayuda = ShadowDialog.getLatestDialog();
        assertEquals("Acerca de", ((TextView) ayuda.findViewById(R.id.txt_title)).getText().toString());
        ayuda.findViewById(R.id.img_cerra).performClick();
        assertTrue(!ayuda.isShowing());

        BienvenidaAyuda slides = Robolectric.buildActivity(BienvenidaAyuda.class).setup().get();
        Button siguiente = slides.findViewById(R.id.btn_next);
        // One tap moves to page 1, where the button reads Salir; a second tap finishes the
        // activity.
        siguiente.performClick();
        assertEquals(1, ((ViewPager) slides.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Salir", siguiente.getText().toString());
        siguiente.performClick();
        assertTrue(slides.isFinishing());
    }
}
