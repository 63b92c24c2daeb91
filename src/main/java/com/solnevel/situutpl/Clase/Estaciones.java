/*
 * Shows the stops of a single route in a vertical list. The route id comes from the intent extras;
 * a progress dialog is shown, and PresenterParadaRuta is asked for the stops. The answer comes
 * back through respuestaParadaRuta, which hides the dialog and either fills the list or shows the
 * empty notice. The refresh icon repeats the same request, and a separate no-connection alert with
 * a retry button can appear whatever the request returns.
 */
package com.solnevel.situutpl.Clase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Adaptador.AdaptadorEstaciones;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Presenter.PresenterParadaRuta;
import com.solnevel.situutpl.Response.ResponseEstacion;
import com.solnevel.situutpl.Servicio.OnComunicacionParadaRuta;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.Funciones;

public class Estaciones extends Funciones implements OnComunicacionParadaRuta {

    private int idRuta;
    protected PresenterParadaRuta presenterParadaRuta;
    /**
     * Replaced on every mostrarDialog call; ocultarProgressDialog dismisses only the most recent
     * one.
     */
    protected ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    @BindView(R.id.recycler_estaciones)
    RecyclerView recyclerEstaciones;
    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.img_localizacion)
    ImageView imgLocalizacion;
    @BindView(R.id.cont_info)
    LinearLayout contInfo;

    protected AdaptadorEstaciones adaptadorEstaciones;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estaciones);
        ButterKnife.bind(this);

        // This runs before any progress dialog exists, so its hide has nothing to dismiss yet; the
        // stops request below is sent whether or not the device is online.
        checkConnection();
        // Requires the intent to carry extras; the default is the field's current value, which is
        // 0 on a new instance.
        idRuta = getIntent().getExtras().getInt("idRuta",idRuta);
        mostrarDialog("Espere por favor...");
        presenterParadaRuta = new PresenterParadaRuta(this);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerEstaciones.setLayoutManager(horizontalLayoutManagaer);
        presenterParadaRuta.listaParadaRuta(idRuta);

        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgLocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialog("Espere por favor...");
                presenterParadaRuta.listaParadaRuta(idRuta);
            }
        });
    }

    @Override
    public void respuestaParadaRuta(ResponseEstacion data) {
        ocultarProgressDialog();
        if(data!= null){
            // The dialog is hidden for every answer, including a null or failed one; a failed
            // one also shows a message. An empty list shows contInfo and clears any earlier
            // adapter.
            if(data.getE()==1){
                if(data.getData()!= null) {
                    if (data.getData().size() > 0) {
                        contInfo.setVisibility(View.GONE);
                        adaptadorEstaciones = new AdaptadorEstaciones(getApplicationContext(), data.getData(), new AdaptadorEstaciones.OnClicklistener() {
                            @Override
                            public void onClic(Estacion estacion) {

                            }
                        });
                        recyclerEstaciones.setAdapter(adaptadorEstaciones);
                    } else {
                        recyclerEstaciones.setAdapter(null);
                        contInfo.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                Toast.makeText(this, "No se pudo realizar la consulta, intente nuevamente.", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "No se pudo realizar la consulta, intente nuevamente.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void mostrarDialog(final String mensaje){
        // Posted through runOnUiThread so it can be called from a background callback; when called
        // on the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(Estaciones.this);
                progressDialog.setMessage(mensaje);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });
    }
    @Override
    public void ocultarProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public void checkConnection() {
        // When offline, shows the alert and hides any progress dialog; when online, dismisses an
        // earlier alert if there is one.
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
        alertDialog = new AlertDialog.Builder(Estaciones.this)
                .setTitle("Aviso")
                .setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.")
                .setCancelable(true)
                .setPositiveButton("REINTENTAR", new DialogInterface.OnClickListener() {
                    // Retry dismisses the current alert and checks again, which opens a fresh
                    // alert if the device is still offline; it does not resend the stops request.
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
