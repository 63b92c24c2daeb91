/*
 * Builds the directory home screen from four rows that share one row layout, each filled with an
 * icon, title, contact text and description. Tapping the search row opens DirectoryFormActivity.
 * The two phone rows open a confirmation dialog that dials the number shown in their contact text,
 * and the mail row opens the inbox page with ACTION_VIEW. The toolbar belongs to the host
 * activity. It is looked up there once the activity exists, titled "Directorio", and given a back
 * arrow depending on device type, orientation and session.
 */
package com.belnono.utpl.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.utpl.R;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class DirectoryFragment extends Fragment {
    private Toolbar mActionBarToolbar;

    public static DirectoryFragment newInstance() {
        // The arguments bundle is empty; it only ensures that instances made here carry non-null
        // arguments.
        DirectoryFragment fragment = new DirectoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment contributes no menu items of its own.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_directory, container, false);
        setupLayout(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is searched for in the activity's view hierarchy, which is complete only
        // once the activity has been created. That is why this runs here and not in onCreateView.
        setupToolbar();
    }

    private void setupLayout(View view){
        // All four rows reuse the same child ids (imgIcon, txtTitle, txtContact, txtDescription),
        // so every lookup below is scoped to its own row view.
        final View layFreeLine = view.findViewById(R.id.freeLine);
        final View layOffice = view.findViewById(R.id.office);
        final View layMail = view.findViewById(R.id.inbox);
        final View laySearch = view.findViewById(R.id.search);

        /*
                    CONFIGURE THE LAYOUTS WITH ITS CONTENT
         */

        //Configure the FreeLine layout
        ImageView imgFreeLine = (ImageView) layFreeLine.findViewById(R.id.imgIcon);
        imgFreeLine.setImageResource(R.drawable.ic_menu_freeline);
        TextView txtFreeLineTitle = (TextView) layFreeLine.findViewById(R.id.txtTitle);
        txtFreeLineTitle.setText("L\u00ednea gratuita");
        // Kept final so the row's click listener can read the number from this view when tapped.
        final TextView flTxtContact = (TextView) layFreeLine.findViewById(R.id.txtContact);
        flTxtContact.setText("1800 555010");
        TextView txtFreeLineDescrip = (TextView) layFreeLine.findViewById(R.id.txtDescription);
        txtFreeLineDescrip.setText("En la l\u00ednea gratuita 1800 podr\u00e1s tener informaci\u00f3n de la oferta acad\u00e9mica.");

        //Configure the Office Layout
        ImageView imgOffice = (ImageView) layOffice.findViewById(R.id.imgIcon);
        imgOffice.setImageResource(R.drawable.ic_menu_call);
        TextView txtOfficeTitle = (TextView) layOffice.findViewById(R.id.txtTitle);
        txtOfficeTitle.setText("Oficinas");
        final TextView offTxtContact = (TextView) layOffice.findViewById(R.id.txtContact);
        offTxtContact.setText("07 555 0100");
        TextView txtOfficeDescrip = (TextView) layOffice.findViewById(R.id.txtDescription);
        txtOfficeDescrip.setText("Comun\u00edcate con nuestros Docentes y Personal Universidad Ejemplo.");

        //Configure the EMail Layout
        ImageView imgMail = (ImageView) layMail.findViewById(R.id.imgIcon);
        imgMail.setImageResource(R.drawable.ic_menu_email);
        TextView txtMailTitle = (TextView) layMail.findViewById(R.id.txtTitle);
        txtMailTitle.setText("Buz\u00f3n de consultas");
        TextView txtMailContact = (TextView) layMail.findViewById(R.id.txtContact);
        txtMailContact.setText("www.university.example/buzon");
        TextView txtMailDescrip = (TextView) layMail.findViewById(R.id.txtDescription);
        txtMailDescrip.setText("Escr\u00edbenos a nuestro buz\u00f3n y recibe informaci\u00f3n completa de tr\u00e1mites y servicios Universidad Ejemplo.");

        //Configure the search Layout
        ImageView imgSearch = (ImageView) laySearch.findViewById(R.id.imgIcon);
        imgSearch.setImageResource(R.drawable.ic_menu_search);
        TextView txtSearchTitle = (TextView) laySearch.findViewById(R.id.txtTitle);
        txtSearchTitle.setText("Buscar");
        TextView txtSearchContact = (TextView) laySearch.findViewById(R.id.txtContact);
        // The search row has no contact line, so it is removed from layout and takes no space.
        txtSearchContact.setVisibility(View.GONE);
        TextView txtSearchDescrip = (TextView) laySearch.findViewById(R.id.txtDescription);
        txtSearchDescrip.setText("Busca entre los contactos de nuestro directorio");

        //We associate  OnClickListener to search Layout for access to the form
        //to make search of teachers
        laySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callFormActivity();
            }
        });
        //We associate OnClickListener to layFreeLine to make call of free line
        layFreeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the TextView at tap time, so changing the text set above
                // changes what is dialed.
                makePhoneCall(flTxtContact);
            }
        });
        //We associate OnClickListener to layOffice to make call to office
        layOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePhoneCall(offTxtContact);
            }
        });
        //We associate OnClickListener to layMail to open the inbox web page
        layMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This URL is written separately from the text shown in the row's contact line;
                // the two are not linked.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.university.example/buzon/"));
                startActivity(intent);
            }
        });
    }

    public void makePhoneCall(final TextView phoneText) {
        // The anonymous builder subclass supplies the dialog callbacks. Only the positive action
        // dials, and the negative action just closes the dialog through the base class.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    String number = phoneText.getText().toString();
                    // ACTION_CALL starts the call directly rather than opening the dialer. If no
                    // activity handles it, the toast below is shown instead of a crash.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(getActivity(), "\u00a1La llamada fallo, por favor int\u00e9ntelo de nuevo m\u00e1s tarde!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // The message embeds the same number, for example " Quiere llamar al 07 555 0100 ?" for
        // the office row.
        builder.message(" Quiere llamar al " + phoneText.getText().toString() + " ?").title("Llamada")
                .positiveAction(getString(R.string.dialog_buttons_ok))
                .negativeAction(getString(R.string.dialog_buttons_cancel));

        // The host is cast to BaseActivity, so this fragment must live in one; its support
        // fragment manager shows the dialog.
        BaseActivity activity = (BaseActivity) getActivity();
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * METHOD TO CALL FORM Activity
     */
    private void callFormActivity() {
        Intent i = new Intent(getActivity(), DirectoryFormActivity.class);
        startActivity(i);
    }

    /*
        ACTIONS FOR THE TOOLBAR
     */
    private void setupToolbar(){
        Toolbar actionBarToolbar = getActionBarToolbar();
        //set the toolbar on the activity
        ((AppCompatActivity) getActivity()).setSupportActionBar(actionBarToolbar);
        // After the title, the back arrow is shown on any phone. On a tablet it appears only in
        // landscape when SessionControler reports no session. A tablet in portrait, or in
        // landscape with a session, gets no back arrow.
        actionBarToolbar.setTitle("Directorio");
        /* SHOW BACK ARROW ON PHONES, OR ON TABLETS IN LANDSCAPE
             WHEN THERE IS NO SESSION
         */
        if (!UTPLApplication.isTablet || ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !SessionControler.getInstance().isSession())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //set action for back button
            actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Navigation clicks are handed to the host activity's back handling.
                    getActivity().onBackPressed();
                }
            });
        }
    }
    /**
     * Return the Actionbar toolbar for this activity. You can override this
     * function in your activity if you need to change the behavior.
     */
    protected Toolbar getActionBarToolbar() {
        // Looked up in the activity rather than in this fragment's view, and cached after the
        // first successful lookup.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
