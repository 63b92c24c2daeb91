/*
 * About screen. It binds its views with ButterKnife and shows an info text plus a version line
 * built from the package's version name and version code. Both the back image and the accept
 * button close the screen. Tapping the location image builds and shows a help dialog whose close
 * icon dismisses it. The dialog is kept in a field so both that close icon and onStop can reach
 * it.
 */
package com.solnevel.situutpl.Clase;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Util.Funciones;

public class Acerca extends Funciones{

    @BindView(R.id.txt_info)
    TextView txtInfo;
    @BindView(R.id.txt_version)
    TextView txtVersion;
    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.btn_acepatar)
    Button btnAcepatar;
    @BindView(R.id.img_localizacion)
    ImageView imgLocalizacion;


    private AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca);
        // Must run after setContentView, because the bindings look up required views in the
        // inflated layout and throw if any are missing.
        ButterKnife.bind(this);

        txtInfo.setText(getText(R.string.txt_info_acerca));
        // For example, version name "1.2" and code 5 give "V 1.2 - vc: 5". If the lookups fail,
        // the text becomes "V  - vc: 1".
        txtVersion.setText("V " + getVersionAppInternal()  + " - vc: "+ getVersionCode());

        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnAcepatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgLocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and overwrites the field, so the close icon and
                // onStop act only on the most recent one.
                alertDialog = dialogInformacion("Acerca de","Conoce más sobre UTPL BUS y su versión.");
                alertDialog.show();
            }
        });

    }

    /**
     * Reads versionName from the package manager for this app's own package, and returns an empty
     * string if that lookup throws.
     */
    private String getVersionAppInternal(){
        String versionName="";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found: keep the empty version name
        }
        return versionName;
    }

    public int getVersionCode() {
        int v = 1;
        try {
            v = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found: fall back to version code 1
        }
        return  v;
    }

    /**
     * Inflates the help layout with a null parent because the builder attaches it. The close icon
     * dismisses the dialog through the alertDialog field, not a local variable. The caller must
     * therefore store the returned dialog in that field before the icon can be tapped, as the
     * location click does.
     */
    public AlertDialog dialogInformacion(String titulo,String mensaje) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.dialog_informacion_ayuda,null);
        final ImageView imgCerrar = view.findViewById(R.id.img_cerra);
        final TextView txtTitle = view.findViewById(R.id.txt_title);
        final TextView txtDescripcion = view.findViewById(R.id.txt_descripcion);
        txtTitle.setText(titulo);
        txtDescripcion.setText(mensaje);
        imgCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        builder.setView(view);

        return builder.create();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The field stays null until the location image has been tapped once. Dismissing here
        // keeps a dialog from staying on screen after the activity stops.
        if (alertDialog != null)
            alertDialog.dismiss();
    }
}
