/*
 * Builds a contact directory screen from four sections that share one row layout (icon, title,
 * contact text, description), all filled in code. The free-line and office rows ask for
 * confirmation and then dial the number read back from their own contact text view. The mailbox
 * row opens a web page, and the search row opens DirectoryFormActivity. onCreate sets the layout
 * before setupToolbar and setupLayout, because both look up views in it.
 */
package com.belnono.utpl.controllers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.utpl.R;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class DirectoryActivity extends BaseActivity {

    private Toolbar mActionBarToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory);

        setupToolbar();
        setupLayout();
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle("Directorio");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Each section is a separate included view with the same child ids, so child lookups are done
     * on the section view and not the activity, which would return only the first match.
     */
    private void setupLayout() {
        // Get the view for the Free line section.
        View freeLine = findViewById(R.id.freeLine);
        // Set the icon.
        ImageView free_image = ((ImageView) freeLine.findViewById(R.id.imgIcon));
        free_image.setImageResource(R.drawable.ic_menu_freeline);
        // Set the title.
        ((TextView) freeLine.findViewById(R.id.txtTitle)).setText("Línea gratuita");
        // Set the free line number.
        final TextView flTxtContact = ((TextView) freeLine.findViewById(R.id.txtContact));
        flTxtContact.setText("1800 555000");
        // Set the description.
        ((TextView) freeLine.findViewById(R.id.txtDescription)).setText("En la línea gratuita 1800 " +
                "podrás tener información de la oferta académica.");

        // Set the Office section.
        View office = findViewById(R.id.office);
        // Set the icon.
        ImageView office_image = ((ImageView) office.findViewById(R.id.imgIcon));
        office_image.setImageResource(R.drawable.ic_menu_call);
        // Set the title.
        ((TextView) office.findViewById(R.id.txtTitle)).setText("Oficinas");
        // Set the office phone number.
        final TextView offTxtContact = ((TextView) office.findViewById(R.id.txtContact));
        offTxtContact.setText("07 555 0100");
        // Set the description.
        ((TextView) office.findViewById(R.id.txtDescription)).setText("Comunícate con nuestros Docentes y Personal EDUX.");

        // Set the Web & Mail Box section.
        View box = findViewById(R.id.inbox);
        // Set the icon.
        ImageView box_image = ((ImageView) box.findViewById(R.id.imgIcon));
        box_image.setImageResource(R.drawable.ic_menu_email);
        // Set the title.
        ((TextView) box.findViewById(R.id.txtTitle)).setText("Buzón de consultas");
        // Set the address of box.
        ((TextView) box.findViewById(R.id.txtContact)).setText("www.university.example/buzon");
        // Set the description.
        ((TextView) box.findViewById(R.id.txtDescription)).setText("Escríbenos a nuestro buzón y " +
                "recibe información completa de trámites y servicios EDUX.");

        // Set the Search section.
        View search = findViewById(R.id.search);
        // Set the icon.
        ImageView search_image = ((ImageView) search.findViewById(R.id.imgIcon));
        search_image.setImageResource(R.drawable.ic_menu_search);
        // Set the title.
        ((TextView) search.findViewById(R.id.txtTitle)).setText("Buscar");
        // Hide the contact text.
        TextView contact = ((TextView) search.findViewById(R.id.txtContact));
        // GONE, unlike INVISIBLE, also removes the empty space the contact line would take up in
        // the search row.
        contact.setVisibility(View.GONE);
        // Set the description.
        ((TextView) search.findViewById(R.id.txtDescription)).setText("Busca entre los " +
                "contactos de nuestro directorio");
        // Add a listener to call the DirectoryFormActivity.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFormActivity();
            }
        });
        // Add listener to call the free line with clic in free line content.
        freeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(flTxtContact);
            }
        });
        // Add listener to call the Office with clic in office content.
        office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall(offTxtContact);
            }
        });
        // Add listener to visit the web box with clic in box content.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string is the value of Intent.ACTION_VIEW, so the system hands the
                // URL to a browser.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.university.example/buzon/"));
                startActivity(intent);
            }
        });
    }

    /**
     * Uses ACTION_SEND with the message/rfc822 type so the chooser lists email apps. EXTRA_EMAIL
     * must be a String array, even for one address. If no app can handle the intent, it shows a
     * toast and does not throw.
     */
    public void writeEmail(TextView txtEmail) {
        try {
            // Write an email to the address shown.
            String email = txtEmail.getText().toString();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "message");
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (ActivityNotFoundException activityNotFound) {
            Toast.makeText(this, "Sending Email Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an OK/Cancel dialog that quotes the number; only the positive action builds the call
     * intent. For example, a contact text of 123 becomes the URI tel:123, and Cancel just
     * dismisses the dialog.
     */
    public void makePhoneCall(final TextView numb) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    String number = numb.getText().toString();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + number));
                    // ACTION_CALL needs the CALL_PHONE runtime permission; without it the method
                    // returns, placing no call and showing no message.
                    if (ActivityCompat.checkSelfPermission(DirectoryActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(DirectoryActivity.this, "¡La llamada fallo, por favor inténtelo de nuevo más tarde!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.message(" Quiere llamar al " + numb.getText().toString() + " ?")
                .title("Llamada")
                .positiveAction(getString(R.string.dialog_buttons_ok))
                .negativeAction(getString(R.string.dialog_buttons_cancel));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    private void callFormActivity() {
        Intent intent = new Intent(this, DirectoryFormActivity.class);
        startActivity(intent);
    }

    /**
     * Looks up the toolbar once, installs it as the support action bar, and caches it for the
     * following calls.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

}
