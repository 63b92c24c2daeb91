/*
 * A Robolectric test signs in a user and opens CommentActivity as a private source. It checks that
 * the identity fields come from the session, that the city spinner fills from the server, and that
 * the comment is posted. It polls the main looper, first until the spinner holds seven entries and
 * then until Almacen records a comment. One 20 s deadline bounds both waits. The sent JSON is
 * compared as a whole string, so field order and every value matter.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.belnono.utpl.util.Constant;
import com.google.gson.JsonObject;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.utpl.Almacen;
import testsupport.TestServers;
import testsupport.TestSession;

/** CommentActivity with a session: name and CI from it, a city the server gave, the comment sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void signedInCommentGoesWithTheSessionsNameAndAServerCity() throws Exception {
        // The session must exist before the activity is built, because the form's name and CI are
        // already filled right after setup.
        TestSession.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(Constant.SOURCE, Constant.PRIVATE);
        // Constant.PRIVATE as the SOURCE extra is what makes the posted body carry privado true.
        CommentActivity form = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        TextView name = form.findViewById(R.id.editName);
        assertEquals("María José Pérez Loaiza", name.getText().toString());
        // The session's name is shown but cannot be edited.
        assertFalse(name.isEnabled());
        assertEquals("1104567890", ((TextView) form.findViewById(R.id.editCI)).getText().toString());
        Spinner cities = form.findViewById(R.id.spinnerCity);
        // This deadline is shared by both loops below, so a slow city load leaves less time for
        // the send.
        long end = System.currentTimeMillis() + 20000;
        while (cities.getAdapter().getCount() != 7 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        cities.setSelection(1); // the server's cities, in place of the six built-in names: Loja, Catamayo, ...
        ((TextView) form.findViewById(R.id.editComment)).setText("Solicito información sobre becas");
        form.findViewById(R.id.btnSend).performClick();
        // Sending runs in the background; the loop ends once Almacen holds the posted body.
        while (Almacen.comentarios().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<JsonObject> sent = Almacen.comentarios();
        // telefono is empty because neither the session nor the test supplies a phone; ciudad is
        // the entry at spinner position 1.
        assertEquals("{\"nombres\":\"María José Pérez Loaiza\",\"cedula\":\"1104567890\","
                + "\"email\":\"mjperez@correo.example.edu\",\"telefono\":\"\",\"ciudad\":\"Catamayo\","
                + "\"comentario\":\"Solicito información sobre becas\",\"privado\":true}", sent.get(0).toString());
    }
}
