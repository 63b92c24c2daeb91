/*
 * Exercises the procedure screens end to end. The search screen lists a time range's procedures
 * and opens one in DetailProcessedActivity. The new-procedure form files procedures with up to
 * five photos, refuses a malformed email, asks for a career when offline, and resets type and
 * subtype when the career prompt is picked again. Helpers chain together: form logs in and opens
 * the form from the search's new button; pickType waits for the type and subtype spinners to fill
 * before selecting; listOf picks a range and returns the SWIPEDEGREE fragment's list once it has
 * rows. Spinners fill asynchronously, so each selection follows an await. The Gallery provider and
 * the shadow resolver's registered streams supply the image bytes the form reads and writes.
 */
package com.belnono.utpl.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.afterStartUp;
import static testsupport.Ui.await;
import static testsupport.Ui.dialog;
import static testsupport.Ui.idle;
import static testsupport.Ui.shownTexts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnono.libcore.LibCore;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.containers.NewProcessedContainer;
import com.belnono.utpl.controllers.containers.SearchProcessedContainer;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.SubTypeProcessed;
import com.belnono.utpl.serviceagent.LoginService;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import testsupport.TestServers;
import testsupport.TestSession;

/** Académico tab → Trámites: search and open a procedure, file a new one with a photo. */
@RunWith(RobolectricTestRunner.class)
public class ProceduresTest {

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Before
    public void startUp() throws InterruptedException {
        afterStartUp();
    }

    @Test
    public void searchListsTheYearsProceduresAndOpensOne() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        idle();
        AdapterView<?> grid = home.findViewById(R.id.itemsPrivateMenu);
        // Position 7 of the Académico grid starts SearchProcessedContainer, as the next assertion
        // checks.
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchProcessedContainer.class.getName(), opened.getComponent().getClassName());
        FragmentActivity search = Robolectric.buildActivity(SearchProcessedContainer.class, opened).setup().get();
        ListView list = listOf(search, 3); // Último año
        int n = list.getAdapter().getCount(); // newest first; a procedure filed by another test comes before
        // Rows n - 3 to n - 1 are the last three rows; for example, with 4 rows they are rows 1, 2
        // and 3, whatever rows sit above them.
        assertEquals("25001|Certificados|Cerrado|", shownTexts(list.getAdapter().getView(n - 3, null, list)));
        assertEquals("25002|Recalificación|En proceso|", shownTexts(list.getAdapter().getView(n - 2, null, list)));
        assertEquals("24117|Certificados|Cerrado|", shownTexts(list.getAdapter().getView(n - 1, null, list)));

        // Clicking row n - 2 records an intent for the procedure in process;
        // DetailProcessedActivity is built from that intent so it loads the same procedure.
        list.performItemClick(list.getAdapter().getView(n - 2, null, list), n - 2, n - 2);
        Intent detail = shadowOf(search).getNextStartedActivity();
        FragmentActivity shown = Robolectric.buildActivity(DetailProcessedActivity.class, detail).setup().get();
        idle();
        assertEquals("Recalificación", text(shown, R.id.txt_name_processed));
        assertEquals("Evaluación presencial", text(shown, R.id.txt_name_subprocessed));
        assertEquals("En revisión", text(shown, R.id.txt_state_processed));
        assertEquals("Mensaje|El trámite tiene 1 archivo adjunto.|", dialog(shown));
        ExpandableListView groups = shown.findViewById(R.id.listViewCalendar);
        groups.expandGroup(1);
        // Expanding a group does not create its child views; measuring the list and laying it out
        // at a fixed size does, so shownTexts can read them.
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        assertEquals("Detalle del trámite|Comentarios|Asignado al docente.|Respuesta del estudiante|",
                shownTexts(groups));
    }

    @Test
    public void newProcedureWithAPhotoIsFiledAndThenListed() throws Exception {
        FragmentActivity form = form();
        pickType(form, 2, 1); // Recalificación, Evaluación presencial
        ((TextView) form.findViewById(R.id.edt_area_detail)).setText("Revisión de la nota de Física");

        // Both permissions are granted before the first upload click, so the clicks reach the
        // chooser instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG is encoded once; the supplier builds a new stream from the same bytes
        // each time the picked Uri is read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery.test/foto.png");
        // Registering Gallery under the picked Uri's authority lets the resolver reach it and
        // report the pick's type as image/png.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        ShadowContentResolver media = shadowOf(form.getContentResolver());
        media.registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        // Insert ids start at 1, matching the media item Uris the loop registers as i runs from 1
        // to 5.
        media.setNextDatabaseIdForInserts(1);
        RecyclerView gallery = form.findViewById(R.id.recycler_gallery);
        for (int i = 1; i <= 5; i++) {
            form.findViewById(R.id.txt_files_upload).performClick();
            // The upload click starts an activity for a result; its recorded intent is needed to
            // send the picked Uri back as that result.
            Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
            // The media store keeps what the form saves there (Robolectric has none): item i in memory.
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            Uri item = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
            // One buffer serves as both the output and the input of item i, so the bytes the form
            // writes there can be read back later.
            media.registerOutputStream(item, saved);
            media.registerInputStreamSupplier(item, () -> new ByteArrayInputStream(saved.toByteArray()));
            shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
            idle();
            // Each pass adds one photo, so the gallery holds i items and reaches 5 on the last
            // pass.
            assertEquals(i, gallery.getAdapter().getItemCount());
        }
        // A sixth click must show the limit dialog rather than open the chooser.
        form.findViewById(R.id.txt_files_upload).performClick();
        idle();
        assertEquals("Atención|Puede adjuntar como máximo 5 fotos.|", dialog(form));

        form.findViewById(R.id.btn_crear).performClick();
        // Filing waits on the server, so the test polls until the success dialog appears before
        // reading it.
        await(() -> dialog(form).startsWith("Trámite ingresado|"));
        // The number comes from the server, so a regex takes it out of the dialog's message; it is
        // reused below to find the row in the list.
        String number = dialog(form).replaceAll(".*El trámite (\\d+) ha sido.*", "$1");
        assertEquals("Trámite ingresado|El trámite " + number + " ha sido ingresado con éxito|", dialog(form));

        // a type without subtypes: its one subtype has no id, and it is sent without one
        FragmentActivity plain = form();
        Spinner types = plain.findViewById(R.id.type_processed_spinner);
        await(() -> types.getAdapter().getCount() == 4);
        types.setSelection(3); // Anulación de matrícula
        Spinner subtypes = plain.findViewById(R.id.subType_processed_spinner);
        // A type without subtypes still loads one subtype entry; the test waits until it is there
        // before filling in the form.
        await(() -> "No aplica".equals(((SubTypeProcessed) subtypes.getAdapter().getItem(0)).getNombre()));
        ((TextView) plain.findViewById(R.id.edt_area_detail)).setText("Retiro por viaje");
        plain.findViewById(R.id.btn_crear).performClick();
        await(() -> dialog(plain).startsWith("Trámite ingresado|"));
        String plainNumber = dialog(plain).replaceAll(".*El trámite (\\d+) ha sido.*", "$1");

        FragmentActivity search = Robolectric.buildActivity(SearchProcessedContainer.class).setup().get();
        // Range 1 covers the last month and lists newest first, so the plain procedure is row 0
        // and the one with photos is row 1.
        ListView list = listOf(search, 1); // Último mes
        assertEquals(plainNumber + "|Anulación de matrícula|Registrado|", shownTexts(list.getAdapter().getView(0, null, list)));
        assertEquals(number + "|Recalificación|Registrado|", shownTexts(list.getAdapter().getView(1, null, list)));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        FragmentActivity shown = Robolectric.buildActivity(DetailProcessedActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        idle();
        // The detail screen of the photo procedure reports five attachments, one for each picked
        // photo.
        assertEquals("Mensaje|El trámite tiene 5 archivos adjuntos.|", dialog(shown));
    }

    @Test
    public void invalidEmailIsRefusedBeforeSending() throws Exception {
        FragmentActivity form = form();
        pickType(form, 1, 2); // Certificados, Certificado de notas
        ((TextView) form.findViewById(R.id.edt_email)).setText("mjperez@correo");
        ((TextView) form.findViewById(R.id.edt_area_detail)).setText("Certificado para una beca");
        form.findViewById(R.id.btn_crear).performClick();
        idle();
        assertEquals("Correo electrónico inválido|Ingrese un correo electrónico con un formato válido, "
                + "por ejemplo usuario@dominio.com.|", dialog(form));
    }

    @Test
    public void offlineTheFormAsksForACareerInsteadOfSending() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        // Clearing the active network info makes the connectivity service report no connection,
        // which puts the form offline.
        ConnectivityManager network = (ConnectivityManager) LibCore.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // Built directly rather than through form(), so no career is selected when create is
        // clicked.
        FragmentActivity form = Robolectric.buildActivity(NewProcessedContainer.class).setup().get();
        ((TextView) form.findViewById(R.id.edt_email)).setText("mjperez@correo.example.edu");
        ((TextView) form.findViewById(R.id.edt_area_detail)).setText("Certificado para una beca");
        form.findViewById(R.id.btn_crear).performClick();
        idle();
        // Only the title is checked, taken from the title_empty resource; the message that follows
        // it is not.
        assertTrue(dialog(form).startsWith(form.getString(R.string.title_empty) + "|"));
    }

    @Test
    public void pickingTheCareerPromptAgainResetsTypeAndSubtype() throws Exception {
        // A student with two careers: none is preselected.
        ServiceAuthResponse student = (ServiceAuthResponse) new LoginService()
                .getLogin(new InquireObject("jccastro", "Quito2025"), RuntimeEnvironment.getApplication()).getType();
        SessionControler.getInstance().createSession(RuntimeEnvironment.getApplication(), student);
        FragmentActivity form = Robolectric.buildActivity(NewProcessedContainer.class).setup().get();
        Spinner careers = form.findViewById(R.id.tittle_processed_spinner);
        // Three entries: the prompt at position 0 and the two careers.
        await(() -> careers.getAdapter().getCount() == 3);
        careers.setSelection(1);
        pickType(form, 2, 1);
        // Going back to position 0, the prompt, must return both the type and subtype spinners to
        // their own position 0.
        careers.setSelection(0);
        idle();
        assertEquals(0, ((Spinner) form.findViewById(R.id.type_processed_spinner)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) form.findViewById(R.id.subType_processed_spinner)).getSelectedItemPosition());
    }

    /** The gallery app's provider: its picks are PNG images (their bytes are registered per Uri). */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs in and opens the new-procedure form from the search's btn_new, the career preselected. */
    private static FragmentActivity form() throws Exception {
        TestSession.login(RuntimeEnvironment.getApplication());
        FragmentActivity search = Robolectric.buildActivity(SearchProcessedContainer.class).setup().get();
        search.findViewById(R.id.btn_new).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(NewProcessedContainer.class.getName(), opened.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(NewProcessedContainer.class, opened).setup().get();
        assertEquals("mjperez@correo.example.edu", text(form, R.id.edt_email));
        Spinner careers = form.findViewById(R.id.tittle_processed_spinner);
        await(() -> careers.getSelectedItemPosition() == 1);
        return form;
    }

    private static void pickType(FragmentActivity form, int type, int subtype) throws Exception {
        // Waits for 4 types before selecting, then for 3 subtypes, because the subtype list is
        // only filled after a type is picked; the final idle lets the selection listeners run.
        Spinner types = form.findViewById(R.id.type_processed_spinner);
        await(() -> types.getAdapter().getCount() == 4);
        types.setSelection(type);
        Spinner subtypes = form.findViewById(R.id.subType_processed_spinner);
        await(() -> subtypes.getAdapter().getCount() == 3);
        subtypes.setSelection(subtype);
        idle();
    }

    /** Waits for the single degree and the ranges, picks a range and waits for its list. */
    private static ListView listOf(FragmentActivity search, int range) throws Exception {
        Spinner degrees = search.findViewById(R.id.degree_spinner);
        // With a single degree, the spinner ends with position 1 selected and disabled; ranges are
        // only picked after that.
        await(() -> degrees.getSelectedItemPosition() == 1 && !degrees.isEnabled());
        Spinner ranges = search.findViewById(R.id.time_spinner);
        await(() -> ranges.getAdapter().getCount() == 5);
        ranges.setSelection(range);
        idle();
        // The list sits in the fragment tagged SWIPEDEGREE, so it is looked up in that fragment's
        // view after the range changes.
        Fragment swipe = search.getSupportFragmentManager().findFragmentByTag("SWIPEDEGREE");
        ListView list = swipe.getView().findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
