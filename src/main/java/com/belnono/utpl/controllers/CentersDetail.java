/*
 * Shows one center's details from the Center given to newInstance: its name, a
 * city/province/country line, street address, schedule, coordinator, and one underlined, clickable
 * row for each phone number and email. The place names come from the catalog held in the static
 * field CentersFragment.mCatalog, so that catalog must be loaded before this view is built.
 * onCreate must run before onCreateView, because onCreateView reads mCenter without a null check.
 * Tapping a phone row goes through makePhoneCall, which asks for confirmation in a dialog before
 * it places the call. Tapping an email row goes through writeEmail, which opens an email chooser.
 */
package com.belnono.utpl.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.utpl.R;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.Center;
import com.belnono.utpl.models.City;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.Province;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CentersDetail#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CentersDetail extends Fragment {
    /**
     * Bundle key under which newInstance stores the Center and onCreate reads it back.
     */
    private static final String CENTER = "center";
    /**
     * Text shown in place of ';' inside a phone string. makePhoneCall looks for this exact text to
     * turn it back into a dial pause, so changing it here changes both the display and the dialing
     * together.
     */
    public static final String EXT = " ext. ";

    private Center mCenter;

    public static final String EXTRA_CENTER = "centerextra";
    /**
     * The Center is stored in the fragment arguments, which Android keeps when it recreates the
     * fragment, so the Center type must be Serializable.
     */
    public static CentersDetail newInstance(Center center) {
        CentersDetail fragment = new CentersDetail();
        Bundle args = new Bundle();
        args.putSerializable(CENTER, center);
        fragment.setArguments(args);
        return fragment;
    }
    public CentersDetail() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, mCenter stays null and onCreateView fails on its first
            // use.
            mCenter = (Center)getArguments().getSerializable(CENTER);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Catalog mCatalog = CentersFragment.mCatalog;
        View view = inflater.inflate(R.layout.fragment_centers_detail, container, false);

        /* loading de data */
        TextView centerName = (TextView) view.findViewById(R.id.centerTitle);
        centerName.setText(mCenter.getName());


        TextView centerAddress = (TextView) view.findViewById(R.id.centerLocation);
        String countryName= "";
        // Each of the three lookups scans the whole catalog list and keeps the name of the last
        // entry whose id matches. If no id matches, the name stays an empty string.
        for(int i=0;i<mCatalog.getCountries().size();i++){
            if(mCenter.getCountry_id()==mCatalog.getCountries().get(i).getCountry_id()){
                countryName= mCatalog.getCountries().get(i).getName();
            }
        }

        String provinceName="";
        for(int i=0;i<mCatalog.getProvinces().size();i++){
            if(mCenter.getProvince_id()==mCatalog.getProvinces().get(i).getProvince_id()){
                provinceName= mCatalog.getProvinces().get(i).getName();
            }
        }

        String cityName="";
        for(int i=0;i<mCatalog.getCities().size();i++){
            if(mCenter.getCity_id()==mCatalog.getCities().get(i).getCity_id()){
                cityName= mCatalog.getCities().get(i).getName();
            }
        }


        // An empty province is dropped together with its separator. City "A", province "" and
        // country "C" give "A, C", while province "B" gives "A, B, C". An empty city still leaves
        // a leading ", ".
        centerAddress.setText(cityName + ", " + (provinceName.isEmpty() ? provinceName : provinceName.concat(", ")) + countryName);

        TextView centerPhysicalAddress = (TextView) view.findViewById(R.id.centerAddress);
        centerPhysicalAddress.setText(mCenter.getAddress());
        TextView centerSchedule = (TextView) view.findViewById(R.id.centerSchedule);
        // getSchedule must not return null. An empty schedule shows a fixed "not available"
        // message instead.
        if(mCenter.getSchedule().isEmpty()){
            centerSchedule.setText("No esta disponible");
        }
        else {
            centerSchedule.setText(mCenter.getSchedule());
        }

        TextView coordinator = (TextView) view.findViewById(R.id.centerCoordinator);
        coordinator.setText("Coordinador: "+ mCenter.getCoordinator());

        /* Configuracion para el evento de los telefonos  */
        final View.OnClickListener phonesClickHandlerButton = new View.OnClickListener() {
            public void onClick(View v) {
                TextView attr = (TextView) v;
                makePhoneCall(attr.getText().toString());
            }
        };

         /* loading de data */
        LinearLayout phonesLayout = (LinearLayout) view.findViewById(R.id.Phones);
        // The phone field packs several numbers into one string: '|' separates the numbers and ';'
        // separates a number from its extension. For example, "111;22|333" becomes the rows "111
        // ext. 22" and "333".
        String phones = mCenter.getPhone();
        if(phones.contains(";")){
            phones=phones.replace(";",EXT);
        }
        final String phonesArray[];
        if(phones.contains("|")){
            // split takes a regular expression, so the pipe must be escaped. Each part gets its
            // own row, inflated from text_layout, with the shared click listener and underlining.
            phonesArray = phones.split("\\|");
            for (int i = 0; i < phonesArray.length; i++) {
                LinearLayout phoneCenter = (LinearLayout) inflater.inflate(R.layout.text_layout, phonesLayout, false);
                TextView value = (TextView) phoneCenter.findViewById(R.id.textField);
                value.setOnClickListener(phonesClickHandlerButton);
                value.setText(phonesArray[i]);
                value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                phonesLayout.addView(phoneCenter);

            }
        }
        else {
            // A string without '|' gives a single row. An empty phone string still produces one
            // empty row that can be clicked.
            LinearLayout phoneCenter = (LinearLayout) inflater.inflate(R.layout.text_layout, phonesLayout, false);
            TextView value = (TextView) phoneCenter.findViewById(R.id.textField);
            value.setOnClickListener(phonesClickHandlerButton);
            value.setText(phones);
            value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            phonesLayout.addView(phoneCenter);
        }

        /* Configuracion para el evento de los correos  */
        final View.OnClickListener emailClickHandlerButton = new View.OnClickListener() {
            public void onClick(View v) {
                TextView attr = (TextView) v;
                writeEmail(attr.getText().toString());
            }
        };
         /* loading de data */
        LinearLayout emailsLayout = (LinearLayout) view.findViewById(R.id.Emails);
        // Emails use the same '|'-separated format as phones, but with no extension handling. Each
        // row passes its text to writeEmail.
        String emails = mCenter.getEmail();

        final String emailsArray[];
        if(emails.contains("|")){
            emailsArray = emails.split("\\|");
            for (int i = 0; i < emailsArray.length; i++) {
                LinearLayout emailCenter = (LinearLayout) inflater.inflate(R.layout.text_layout, emailsLayout, false);
                TextView value = (TextView) emailCenter.findViewById(R.id.textField);
                value.setOnClickListener(emailClickHandlerButton);
                value.setText(emailsArray[i]);
                value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                emailsLayout.addView(emailCenter);

            }
        }
        else {
            LinearLayout emailCenter = (LinearLayout) inflater.inflate(R.layout.text_layout, emailsLayout, false);
            TextView value = (TextView) emailCenter.findViewById(R.id.textField);
            value.setOnClickListener(emailClickHandlerButton);
            value.setText(emails);
            value.setPaintFlags(value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            emailsLayout.addView(emailCenter);
        }

        return view;
    }

    /**
     * Opens a send intent addressed to the given email and lets the user pick an app. If no app
     * can handle the intent, it shows a short toast instead.
     */
    public void writeEmail(String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // The subject and body are fixed placeholder texts that the user edits in the mail
            // app.
            intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
            intent.putExtra(Intent.EXTRA_TEXT, "message");
            // need this to prompts email client only
            intent.setType("message/rfc822");
            // Wrapping the intent in a chooser makes the user pick an app on every send.
            startActivity(Intent.createChooser(intent, "Choose an Email client :"));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Sending Email Failed!", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Receives the displayed row text, replaces the EXT text with a comma, and asks for
     * confirmation in a dialog. For example, "111 ext. 22" is dialed as "111,22". Only the
     * positive button places the call.
     */
    public void makePhoneCall(final String number) {

        String numberToCall=number;
        if(number.contains(EXT)){
            // the dialer takes a comma as a pause before the extension
            numberToCall=number.replace(EXT, ",");
        }
        // The anonymous builder subclass can only capture a final local, so the possibly rewritten
        // number is copied here.
        final String tempNumber = numberToCall;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    // ACTION_CALL places the call directly rather than opening the dialer, and
                    // Android requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tempNumber));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // The toast covers only the case where no activity can handle the call intent.
                    Toast.makeText(getActivity(), "¡La llamada fallo, por favor inténtelo de nuevo más tarde!", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // The message shows the number as it will be dialed, with the comma pause, not as it
        // appears in the list.
        builder.message(" Quiere llamar al " + numberToCall + " ?")
                .title("Llamada")
                .positiveAction(getString(R.string.dialog_buttons_ok))
                .negativeAction(getString(R.string.dialog_buttons_cancel));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The hosting activity must be a BaseActivity, otherwise this cast throws
        // ClassCastException. Its support fragment manager shows the dialog.
        BaseActivity act = (BaseActivity) getActivity();
        fragment.show(act.getSupportFragmentManager(), null);



    }
}
