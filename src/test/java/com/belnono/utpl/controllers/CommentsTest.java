/*
 * A Robolectric test fills the public comment form of CommentsContainer, first with an identity
 * number the form rejects and then with a valid one. A rejected send sets an error on the CI field
 * and posts nothing to Almacen. A valid send shows a confirmation dialog, posts the JSON body and
 * empties every text field. The activity is then recreated and sent again, to show the form still
 * posts after a configuration change. set is the shared helper that types text into a field by id.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.await;
import static testsupport.Ui.dialog;
import static testsupport.Ui.idle;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.CommentsContainer;
import com.google.gson.JsonObject;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.utpl.Almacen;
import testsupport.TestServers;

/** The comment form (CommentsContainer, no session): server cities, the validators, send, cleared fields. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void commentIsCheckedSentAndTheFormCleared() throws Exception {
        ActivityController<CommentsContainer> screen = Robolectric.buildActivity(CommentsContainer.class).setup();
        FragmentActivity form = screen.get();
        Spinner cities = form.findViewById(R.id.spinnerCity);
        // The spinner reaches seven entries only once the server's cities have arrived.
        await(() -> cities.getAdapter().getCount() == 7);
        assertEquals("Catamayo", cities.getAdapter().getItem(1).toString());
        // The city at position 2 is the one expected as ciudad in the posted body.
        cities.setSelection(2);
        set(form, R.id.editName, "Ana Lucia Torres");
        set(form, R.id.editCI, "1104567890"); // wrong check digit
        set(form, R.id.editPhone, "072570275");
        set(form, R.id.editEmail, "ana.torres@correo.example");
        set(form, R.id.editComment, "Horario de la biblioteca en vacaciones");
        form.findViewById(R.id.btnSend).performClick();
        // Lets any posted validation run before the error is checked.
        idle();
        // An error on the CI field means the send was stopped, so Almacen must still be empty.
        assertNotNull(((TextView) form.findViewById(R.id.editCI)).getError());
        assertEquals(0, Almacen.comentarios().size());

        set(form, R.id.editCI, "1104567894");
        form.findViewById(R.id.btnSend).performClick();
        // Waits until a dialog is shown, then compares its texts as the dialog helper renders
        // them.
        await(() -> !dialog(form).isEmpty());
        assertEquals("Buzón de Consultas|Su consulta ha sido enviada con éxito. Gracias por escribirnos.|",
                dialog(form));
        List<JsonObject> sent = Almacen.comentarios();
        // On this public form privado is false, and every typed value appears unchanged.
        assertEquals("{\"nombres\":\"Ana Lucia Torres\",\"cedula\":\"1104567894\",\"email\":\"ana.torres@correo.example\","
                + "\"telefono\":\"072570275\",\"ciudad\":\"Quito\",\"comentario\":\"Horario de la biblioteca en vacaciones\","
                + "\"privado\":false}", sent.get(0).toString());
        // Every typed field must be emptied after a successful send; the spinner is not checked.
        for (int id : new int[] {R.id.editName, R.id.editCI, R.id.editPhone, R.id.editEmail, R.id.editComment}) {
            assertEquals("", ((TextView) form.findViewById(id)).getText().toString());
        }

        // after a rotation the form still sends
        FragmentActivity rotated = screen.recreate().get();
        set(rotated, R.id.editName, "Ana Lucia Torres");
        set(rotated, R.id.editCI, "1104567894");
        set(rotated, R.id.editPhone, "072570275");
        set(rotated, R.id.editEmail, "ana.torres@correo.example");
        set(rotated, R.id.editComment, "Horario de la biblioteca en vacaciones");
        rotated.findViewById(R.id.btnSend).performClick();
        // A second stored comment shows that the rebuilt form still validates and posts.
        await(() -> Almacen.comentarios().size() == 2);
    }

    private static void set(FragmentActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
