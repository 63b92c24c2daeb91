/*
 * Collects a complaint about a bus from a form, checks each field in turn, and hands it to
 * PresenterDenuncia; the server's reply is shown as a toast. The bus can arrive through the intent
 * extras (tipo 1 or 2, with datosBus and idBus), which hides the search and selector rows and
 * shows the send button. Otherwise the user looks it up with imgBuscar through
 * PresenterBusInformacion, whose callback stores the vehicle id in idBus and reveals the send
 * button. idBus is the state shared by the lookup and the send, so a send uses whatever id the
 * extras or the last successful lookup left there.
 */
package com.solnevel.situutpl.Clase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.Denuncia;
import com.solnevel.situutpl.Presenter.PresenterBusInformacion;
import com.solnevel.situutpl.Presenter.PresenterDenuncia;
import com.solnevel.situutpl.Response.ResponseBusInformacion;
import com.solnevel.situutpl.Response.ResponseDenuncia;
import com.solnevel.situutpl.Servicio.OnComunicacionBusInformacion;
import com.solnevel.situutpl.Servicio.OnComunicacionDenuncia;
import com.solnevel.situutpl.Util.Funciones;

import java.util.Date;

/**
 * Serves as the listener for both presenters: PresenterBusInformacion answers through
 * respuestaBusInformacion and PresenterDenuncia through respuestaDenuncia.
 */
public class Denuncias extends Funciones implements OnComunicacionBusInformacion, OnComunicacionDenuncia {

    @BindView(R.id.edit_cedula)
    EditText editCedula;
    @BindView(R.id.edit_nombre)
    EditText editNombre;
    @BindView(R.id.edit_telefono)
    EditText editTelefono;
    @BindView(R.id.edit_correo)
    EditText editCorreo;
    @BindView(R.id.radio1)   RadioButton radio1;
    @BindView(R.id.radio2) RadioButton radio2;
    @BindView(R.id.edit_bus)
    EditText editBus;
    @BindView(R.id.cont_buscar)
    LinearLayout contBuscar;
    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.img_buscar)
    ImageView imgBuscar;
    @BindView(R.id.edit_observaciones)
    EditText editObservaciones;
    @BindView(R.id.btn_enviar)
    Button btnEnviar;
    @BindView(R.id.img_localizacion)
    ImageView imgLocalizacion;
    @BindView(R.id.cont_check)
    RadioGroup contCheck;

    /**
     * Vehicle id sent with the complaint, taken from the idBus extra or from a successful lookup;
     * if neither ran it keeps the int default 0.
     */
    protected int idBus;
    /**
     * Holds the suggestion dialog so that its close icon and onStop can dismiss it; it stays null
     * until imgLocalizacion is first tapped.
     */
    private AlertDialog alertDialog;

    protected PresenterBusInformacion presenterBusInformacion;
    protected PresenterDenuncia presenterDenuncia;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denuncia);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // every @BindView field is null before this line.
        ButterKnife.bind(this);

        // tipo 1 checks radio1 and tipo 2 checks radio2, and both prefill editBus and idBus so the
        // user can send without searching. Any other tipo, or no extras at all, leaves the form
        // for a manual lookup.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.getInt("tipo")==1){
                radio1.setChecked(true);
                radio2.setChecked(false);
                editBus.setText(bundle.getString("datosBus"));
                idBus = bundle.getInt("idBus");
                contBuscar.setVisibility(View.GONE);
                btnEnviar.setVisibility(View.VISIBLE);
                contCheck.setVisibility(View.GONE);
            }else if(bundle.getInt("tipo")==2){
                radio1.setChecked(false);
                radio2.setChecked(true);
                editBus.setText(bundle.getString("datosBus"));
                idBus = bundle.getInt("idBus");
                contBuscar.setVisibility(View.GONE);
                btnEnviar.setVisibility(View.VISIBLE);
                contCheck.setVisibility(View.GONE);
            }
        }

        presenterBusInformacion = new PresenterBusInformacion(this);
        presenterDenuncia = new PresenterDenuncia(this);

        // The first entry is a placeholder that the send check rejects, which forces a real
        // subject to be picked.
        String[] asunto ={"Asunto","Exceso de velocidad","Mal trato", "No se respetan las paradas", "Correteo entre buses","Otros"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.desing_spinner, asunto);
        spinner.setAdapter(spinnerArrayAdapter);

        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each radio click clears the other, keeping at most one checked; the send and search
        // handlers read them to choose a message and a lookup.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio2.setChecked(false);
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
            }
        });
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which shows a single
                // toast; the complaint is sent only when every check passes. Name and phone must
                // be longer than five characters after trimming, so "Juan" (4) and "12345" (5) are
                // rejected while "Ana Paz" (7) passes.
                if (editCedula.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Denuncias.this, "Ingrese su número de cédula o DNI", Toast.LENGTH_SHORT).show();
                } else if (!Funciones.verificarCedula(editCedula.getText().toString().trim())) {
                    Toast.makeText(Denuncias.this, "El número de cédula ingresado es incorrecto", Toast.LENGTH_SHORT).show();
                } else if (editNombre.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Denuncias.this, "Ingrese su nombre", Toast.LENGTH_SHORT).show();
                } else if (editNombre.getText().toString().trim().length() <= 5) {
                    Toast.makeText(Denuncias.this, "El nombre ingresado es muy corto", Toast.LENGTH_SHORT).show();
                } else if (editTelefono.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Denuncias.this, "Ingrese el número de teléfono", Toast.LENGTH_SHORT).show();
                } else if (editTelefono.getText().toString().trim().length() <= 5) {
                    Toast.makeText(Denuncias.this, "El número ingresado es incorrecto", Toast.LENGTH_SHORT).show();
                } else if (editCorreo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Denuncias.this, "Ingrese la dirección de correo", Toast.LENGTH_SHORT).show();
                } else if (!correovalido(editCorreo.getText().toString().trim())) {
                    Toast.makeText(Denuncias.this, "La dirección de correo es invalida", Toast.LENGTH_SHORT).show();
                } else if (radio1.isChecked() && editBus.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Denuncias.this, "Ingrese el número de unidad", Toast.LENGTH_SHORT).show();
                } else if (radio2.isChecked() && editBus.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Denuncias.this, "Ingrese la placa del vehículo", Toast.LENGTH_SHORT).show();

                }else if (!checkbox.isChecked()) {
                    Toast.makeText(Denuncias.this, "Confirme que desea realizar la denuncia", Toast.LENGTH_SHORT).show();

                }else if (spinner.getSelectedItem() == "Asunto") {
                    Toast.makeText(Denuncias.this, "Seleccione el asunto de la denuncia", Toast.LENGTH_SHORT).show();
                }else if (editObservaciones.getText().toString().trim().isEmpty()) {
                        Toast.makeText(Denuncias.this, "Ingrese su denuncia", Toast.LENGTH_SHORT).show();
                    } else {
                        // The complaint carries idBus, the trimmed fields, two fixed 0.0 values
                        // and the current time as Date.toString text; the reply arrives in
                        // respuestaDenuncia.
                        Date date = new Date();
                        presenterDenuncia.enviarDenucia(new Denuncia(idBus,
                                editCedula.getText().toString().trim(),
                                editNombre.getText().toString().trim(),
                                editTelefono.getText().toString().trim(),
                                editCorreo.getText().toString().trim(),
                                editObservaciones.getText().toString().trim(),
                                0.0,
                                0.0, date.toString()));
                }
            }
        });
        imgBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Under radio1 the text is sent with an RT- prefix and false, so "12" is
                    // looked up as "RT-12"; under radio2 it is sent as typed with true. The value
                    // 45 is passed unchanged in both cases. If neither radio is checked, the else
                    // branch runs with the text as typed, even when it is empty.
                    if(radio1.isChecked() && editBus.getText().toString().trim().isEmpty()){
                        Toast.makeText(Denuncias.this, "Ingrese el número del registro del bus", Toast.LENGTH_SHORT).show();
                    }else if(radio2.isChecked() && editBus.getText().toString().trim().isEmpty()){
                        Toast.makeText(Denuncias.this, "Ingrese la placa del bus", Toast.LENGTH_SHORT).show();
                    }else if(radio1.isChecked()){
                        presenterBusInformacion.datosBusInformacion(45,"RT-"+editBus.getText().toString().trim(),false);
                    }else {
                        presenterBusInformacion.datosBusInformacion(45,editBus.getText().toString().trim(),true);
                    }
            }
        });
        imgLocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has to be stored here before it is shown, because its close icon
                // dismisses this field rather than the dialog that was built.
                alertDialog = dialogInformacion("Sugerencia", "Escríbenos una sugerencia o comentario y nos comunicaremos contigo para atenderte.");
                alertDialog.show();
            }
        });
    }

    @Override
    public void respuestaBusInformacion(ResponseBusInformacion response) {
        // State changes only when e is 1 and data is non-null. A null response is ignored without
        // a message, and any other e shows a toast while leaving idBus and the button as they
        // were.
        if(response!= null){
            if(response.getE()==1){

                if(response.getData()!= null){

                    idBus = response.getData().getIdVehiculo();
                    btnEnviar.setVisibility(View.VISIBLE);

                }
            }else{
                Toast.makeText(this, "No hay resultados que mostrar", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void respuestaDenuncia(ResponseDenuncia response) {
        // The server message is shown whether isSuccess is true or not. The form is not cleared
        // and the screen stays open, so tapping send again submits the complaint again.
        if (response != null) {
            if (response.isSuccess()) {
                Toast.makeText(Denuncias.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Denuncias.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a cancelable dialog from dialog_informacion_ayuda with the given texts but does not
     * show it. Its close icon dismisses the alertDialog field, so the caller must assign the
     * result there first.
     */
    public AlertDialog dialogInformacion(String titulo, String descripcion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Denuncias.this);
        builder.setCancelable(true);
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.dialog_informacion_ayuda, null);
        ImageView imgCerrar = (ImageView) view.findViewById(R.id.img_cerra);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txt_descripcion);
        txtTitle.setText(titulo);
        txtDescripcion.setText(descripcion);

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
        // Dismisses the suggestion dialog so it is not left attached to a stopped window; the null
        // check covers a screen where the dialog was never opened.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
