/*
 * Looks up a bus by plate or by registry number, hands a normalised key to
 * PresenterBusInformacion, and fills the result panel when the presenter calls back through
 * respuestaBusInformacion. Two radio buttons work as a hand-made toggle: each shows its own input,
 * clears it, hides the result panel and unchecks the other. The single alertDialog field is shared
 * by the connection notice and the help dialog, so onStop, checkConnection and the help close icon
 * all dismiss whichever was shown last. Connectivity is checked once on create and again before
 * every search.
 */
package com.solnevel.situutpl.Clase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Presenter.PresenterBusInformacion;
import com.solnevel.situutpl.Response.ResponseBusInformacion;
import com.solnevel.situutpl.Servicio.OnComunicacionBusInformacion;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.Funciones;

public class ConsultarBus extends Funciones implements OnComunicacionBusInformacion {
    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.img_buscar)
    ImageView imgBuscar;
    @BindView(R.id.cont_info)
    LinearLayout contInfo;
    @BindView(R.id.txt_propietario)
    TextView txtPropietario;
    @BindView(R.id.txt_placa)
    TextView txtPlaca;
    @BindView(R.id.txt_numero)
    TextView txtNumero;
    @BindView(R.id.edit_placa)
    EditText editPlaca;
    @BindView(R.id.edit_numero)
    EditText editNumero;
    @BindView(R.id.img_localizacion)
    ImageView imgLocalizacion;
    protected PresenterBusInformacion presenterBusInformacion;
    /**
     * Vehicle id from the last successful lookup; it starts at 0 and is left unchanged when a
     * lookup finds nothing.
     */
    protected int idBus;
    /**
     * Holds either the help dialog or the offline notice, whichever was created last; reassigned
     * each time.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar_linea);
        ButterKnife.bind(this);
        // Runs before the presenter exists; with no network it shows the retry notice right away.
        checkConnection();
        presenterBusInformacion = new PresenterBusInformacion(this);
        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        radio1.setChecked(true);
        // Opens the soft keyboard on entry, since plate mode starts checked and waits for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPlaca.setVisibility(View.VISIBLE);
                editNumero.setVisibility(View.GONE);
                radio2.setChecked(false);
                // Clearing the input and hiding the panel keeps a result from the other mode from
                // showing next to new input.
                editPlaca.setText(null);
                contInfo.setVisibility(View.GONE);
                editPlaca.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPlaca.setVisibility(View.GONE);
                editNumero.setVisibility(View.VISIBLE);
                radio1.setChecked(false);
                editNumero.setHint("Ej: 10");
                editNumero.setText(null);
                contInfo.setVisibility(View.GONE);
                editNumero.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });
        imgBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, no request is sent; only the retry notice appears.
                if (!ConnectivityReceiver.isConnected()) {
                    mensaje();
                    ocultarProgressDialog();
                } else {
                    // The empty check looks only at the field of the selected mode.
                    if (radio1.isChecked() && editPlaca.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ConsultarBus.this, "Ingrese la placa del bus", Toast.LENGTH_SHORT).show();
                    } else if (radio2.isChecked() && editNumero.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ConsultarBus.this, "Ingrese el número del registro del bus", Toast.LENGTH_SHORT).show();
                    } else {
                        if (radio1.isChecked()) {
                            // Accepts 6 or 7 characters after trimming and splits after the third,
                            // uppercasing only that prefix: "abc1234" becomes "ABC-1234" and
                            // "abc123" becomes "ABC-123".
                            if (editPlaca.getText().toString().trim().length()>=6 && editPlaca.getText().toString().trim().length()<=7){
                                String zero1 = editPlaca.getText().toString().trim().substring(0,3).toUpperCase();
                                String zero2 = editPlaca.getText().toString().trim().substring(3, editPlaca.getText().toString().trim().length());
                                // Both modes send the same first argument; the last one is true
                                // for plate searches and false for registry searches.
                                presenterBusInformacion.datosBusInformacion(45, zero1 + "-" + zero2, true);
                            }else {
                                Toast.makeText(ConsultarBus.this, "Ingrese la placa correctamente", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            // Pads the registry number to four digits behind a fixed prefix: "7"
                            // becomes "UTPL0007" and "10" becomes "UTPL0010"; any other length
                            // sends nothing and shows no message.
                            if (editNumero.getText().toString().trim().length()==1){
                                mostrarDialog("Espere por favor...");
                                presenterBusInformacion.datosBusInformacion(45, "UTPL000" + editNumero.getText().toString().trim(), false);
                            }else if (editNumero.getText().toString().trim().length()==2){
                                mostrarDialog("Espere por favor...");
                                presenterBusInformacion.datosBusInformacion(45, "UTPL00" + editNumero.getText().toString().trim(), false);
                            }
                        }
                    }
                }
            }
        });
        imgLocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in the field before show, because the dialog's close icon dismisses
                // through that field.
                alertDialog = dialogInformacion("Consultar bus", "Escribe el número de placa o de bus para más información de la unidad y del conductor.");
                alertDialog.show();
            }
        });
    }
    @Override
    public void respuestaBusInformacion(ResponseBusInformacion responseBusInformacion) {
        if (responseBusInformacion!=null){
            if (responseBusInformacion.getE()==1){
                if (responseBusInformacion.getData()!=null){
                    // Hides the wait dialog that the registry search opened before sending.
                    ocultarProgressDialog();
                    cerrarTeclado(editPlaca);
                    contInfo.setVisibility(View.VISIBLE);
                    txtPropietario.setText(responseBusInformacion.getData().getPropietario());
                    txtPlaca.setText(responseBusInformacion.getData().getPlaca());
                    txtNumero.setText(responseBusInformacion.getData().getReg_municipal());
                    idBus = responseBusInformacion.getData().getIdVehiculo();
                }else {
                    ocultarProgressDialog();
                    contInfo.setVisibility(View.GONE);
                    Toast.makeText(ConsultarBus.this, "No hay resultados que mostrar", Toast.LENGTH_SHORT).show();
                }
            }else {
                ocultarProgressDialog();
                contInfo.setVisibility(View.GONE);
                Toast.makeText(ConsultarBus.this, "No hay resultados que mostrar", Toast.LENGTH_SHORT).show();
            }
        }else {
            ocultarProgressDialog();
            Toast.makeText(ConsultarBus.this, "No se pudo realizar la consulta, intente nuevamente.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds but does not show the dialog; the caller must assign the result to alertDialog before
     * showing it, or the close icon would dismiss a different dialog or fail on null.
     */
    public AlertDialog dialogInformacion(String titulo, String descripcion) {
        AlertDialog.Builder builderList = new AlertDialog.Builder(ConsultarBus.this);
        builderList.setCancelable(true);
        final View viewinflated = getLayoutInflater().inflate(R.layout.dialog_informacion_ayuda, null);
        ImageView imgCerrar = viewinflated.findViewById(R.id.img_cerra);
        TextView txtTitulo = viewinflated.findViewById(R.id.txt_title);
        TextView txtDescripcion = viewinflated.findViewById(R.id.txt_descripcion);
        txtTitulo.setText(titulo);
        txtDescripcion.setText(descripcion);
        imgCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        builderList.setView(viewinflated);
        return builderList.create();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any open dialog so it is not left attached while the activity is off screen.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    public void checkConnection() {
        // Offline shows a fresh notice; online only dismisses a pending one, so calling it again
        // after reconnecting clears the notice.
        if (!ConnectivityReceiver.isConnected()) {
            mensaje();
            ocultarProgressDialog();
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    public void mensaje() {
        // Overwrites alertDialog with the offline notice, so any earlier help dialog can no longer
        // be dismissed through the field.
        alertDialog = new AlertDialog.Builder(ConsultarBus.this)
                .setTitle("Aviso")
                .setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.")
                .setCancelable(true)
                .setPositiveButton("REINTENTAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // Rechecks after dismissing; while still offline this shows a new notice,
                        // so retrying repeats until the connection returns.
                        checkConnection();
                    }
                })
                .create();
        alertDialog.show();
    }
}
