/*
 * Shows a form for a name, phone, email and suggestion text, and submits it through a
 * PresenterSugerencia. The send button first checks connectivity, then validates the fields in a
 * fixed order, and calls the presenter only when all checks pass. The answer arrives in
 * respuestaSugerencia, which clears the form on success and shows the server's message. A single
 * alertDialog field holds whichever dialog was created last, either the help dialog or the offline
 * notice. onStop, checkConnection and the dialog buttons all dismiss through that field.
 */
package com.solnevel.situutpl.Clase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Presenter.PresenterSugerencia;
import com.solnevel.situutpl.Response.ResponseSugerencia;
import com.solnevel.situutpl.Servicio.OnComunicacionSugerencia;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.Funciones;

public class Sugerencia extends Funciones implements OnComunicacionSugerencia{
    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.edit_nombre)
    EditText editNombre;
    @BindView(R.id.edit_telefono)
    EditText editTelefono;
    @BindView(R.id.edit_correo)
    EditText editCorreo;
    @BindView(R.id.edit_sugerencia)
    EditText editSugerencia;
    @BindView(R.id.btn_enviar)
    Button btnEnviar;
    @BindView(R.id.img_localizacion)
    ImageView imgLocalizacion;

    /**
     * Created in onCreate with this activity as its callback target, so it is null until onCreate
     * runs.
     */
    private PresenterSugerencia presenterSugerencia;
    /**
     * Shared by the help dialog and the offline notice. Each new dialog replaces the reference, so
     * later dismiss calls reach only the most recent one.
     */
    private AlertDialog alertDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugerencia);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout. Without it, the listeners set below would be attached to null fields.
        ButterKnife.bind(this);
        presenterSugerencia = new PresenterSugerencia(this);
        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, shows the retry notice instead of validating, so no input is
                // checked until a connection exists.
                if (!ConnectivityReceiver.isConnected()) {
                    mensaje();
                    ocultarProgressDialog();
                } else {
                    // Only the first failing check shows a toast. The order is: name present, name
                    // at least five characters after trimming, phone present, email present, email
                    // accepted by correovalido, suggestion present. For example, a name of "  Ana
                    // " trims to 3 characters and is rejected as too short.
                    if(editNombre.getText().toString().trim().isEmpty()){
                        Toast.makeText(Sugerencia.this,
                                "Ingrese su nombre y apellido",Toast.LENGTH_SHORT).show();
                    }else if(editNombre.getText().toString().trim().length()<5){
                        Toast.makeText(Sugerencia.this,
                                "El nombre ingresado es muy corto",Toast.LENGTH_SHORT).show();
                    }else if(editTelefono.getText().toString().trim().isEmpty()){
                        Toast.makeText(Sugerencia.this,
                                "Ingrese el número de teléfono",Toast.LENGTH_SHORT).show();
                    }else if(editCorreo.getText().toString().trim().isEmpty()){
                        Toast.makeText(Sugerencia.this,
                                "Ingrese la dirección de correo",Toast.LENGTH_SHORT).show();
                    }else if(!correovalido(editCorreo.getText().toString().trim())){
                        Toast.makeText(Sugerencia.this,
                                "El correo ingresado es invalido",Toast.LENGTH_SHORT).show();
                    }else if(editSugerencia.getText().toString().trim().isEmpty()){
                        Toast.makeText(Sugerencia.this,
                                "Ingrese la sugerencia",Toast.LENGTH_SHORT).show();
                    }else{
                        // All four values are sent trimmed. The leading 1 and 7 are passed
                        // unchanged on every submission.
                        presenterSugerencia.enviarSugerencia(1,7,editNombre.getText().toString().trim(),
                                editTelefono.getText().toString().trim(),editCorreo.getText().toString().trim(), editSugerencia.getText().toString().trim());
                    }
                }
            }
        });

        imgLocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the dialog in the field before showing it, because the close icon's
                // listener in dialogInformacion dismisses through alertDialog.
                alertDialog=dialogInformacion("Sugerencia","Escríbenos una sugerencia o comentario y nos comunicaremos contigo para atenderte.");
                alertDialog.show();
            }
        });

    }

    /**
     * A null response gives no feedback at all. On success the four fields are emptied, so a
     * second tap fails validation instead of resending the same text. In both cases the server's
     * message is shown.
     */
    @Override
    public void respuestaSugerencia(ResponseSugerencia responseSugerencia) {
        if(responseSugerencia!=null){
            if(responseSugerencia.isSuccess()){
                editNombre.setText(null);
                editCorreo.setText(null);
                editSugerencia.setText(null);
                editTelefono.setText(null);
                Toast.makeText(Sugerencia.this,
                        responseSugerencia.getMessage(),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(Sugerencia.this,
                        responseSugerencia.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds the dialog but does not show it. The caller must assign the result to alertDialog,
     * since the close icon dismisses whatever that field holds when it is tapped.
     */
    public AlertDialog dialogInformacion(String titulo, String descripcion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.dialog_informacion_ayuda, null);
        ImageView imgCerra=(ImageView)view.findViewById(R.id.img_cerra);
        TextView txtTitle=(TextView)view.findViewById(R.id.txt_title);
        TextView txtDescripcion=(TextView)view.findViewById(R.id.txt_descripcion);
        txtTitle.setText(titulo);
        txtDescripcion.setText(descripcion);
        imgCerra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    /**
     * Dismissing here keeps a dialog from staying up after the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * If still offline, replaces alertDialog with a fresh retry notice. If back online, dismisses
     * the current dialog.
     */
    public void checkConnection() {
        if (!ConnectivityReceiver.isConnected()) {
            mensaje();
            ocultarProgressDialog();
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Each call builds and shows a new notice. Tapping retry dismisses it and calls
     * checkConnection, so while offline every retry shows another notice until the connection
     * returns.
     */
    public void mensaje() {
        // A dialog needs the activity's window and theme, not the application context
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("Aviso")
                .setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.")
                .setCancelable(true)
                .setPositiveButton("REINTENTAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        checkConnection();
                    }
                })
                .create();
        alertDialog.show();

    }
}
