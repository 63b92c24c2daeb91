/*
 * Shows the timetable of one route. onCreate reads the route id, name, color and direction from
 * the launching intent, paints the header, and asks PresenterHorario for the schedule, passing
 * this activity as its callback. The answer arrives in respuetaHorario, which either fills the
 * RecyclerView or reveals the info panel. mostrarDialog and ocultarProgressDialog put a blocking
 * progress dialog around each request. checkConnection and mensaje form a retry loop that reopens
 * a notice until ConnectivityReceiver reports a connection.
 */
package com.solnevel.situutpl.Clase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Adaptador.AdaptadorHorario;
import com.solnevel.situutpl.Modelo.Horario;
import com.solnevel.situutpl.Presenter.PresenterHorario;
import com.solnevel.situutpl.Response.ResponseHorario;
import com.solnevel.situutpl.Servicio.OnComunicacionHorario;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.Funciones;

public class HorarioRuta extends Funciones implements OnComunicacionHorario {

    @BindView(R.id.img_regresar)
    ImageView imgRegresar;
    @BindView(R.id.recycler_horario)
    RecyclerView recyclerHorario;
    @BindView(R.id.cont_info)
    LinearLayout contInfo;
    @BindView(R.id.img_horario)
    ImageView imgHorario;
    @BindView(R.id.txt_nombre_ruta)
    TextView txtNombreRuta;
    @BindView(R.id.cont_nombre_ruta)
    LinearLayout contNombreRuta;
    @BindView(R.id.img_sentido)
    ImageView imgSentido;
    @BindView(R.id.cont_sentido)
    LinearLayout contSentido;

    /**
     * Route data copied from the intent extras in onCreate. idRuta is reused by the retry button,
     * and colorRuta is handed to every adapter built in respuetaHorario.
     */
    private int idRuta;
    private String nombreRuta;
    private String colorRuta;
    private int sentidoRuta;
    protected PresenterHorario presenterHorario;
    protected ProgressDialog progressDialog;
    protected AdaptadorHorario adaptadorHorario;
    /**
     * Holds the latest notice built by mensaje, so checkConnection can close it once the
     * connection returns.
     */
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horario);
        // Binding must come before any view access below, because the annotated fields stay null
        // until HorarioRuta_ViewBinding fills them.
        ButterKnife.bind(this);

        checkConnection();

        presenterHorario = new PresenterHorario(this);

        // The launching intent must carry these extras. Bundle.getInt returns 0 for a missing key,
        // which would select the circuito icon.
        Bundle bundle = getIntent().getExtras();
        idRuta = bundle.getInt("idRuta");
        nombreRuta = bundle.getString("nombreRuta");
        colorRuta = bundle.getString("colorRuta");
        sentidoRuta = bundle.getInt("sentidoRuta");

        mostrarDialog("Espere por favor...");

        // The direction code picks the icon: 0 gives circuito, 1 gives bussubida and 2 gives
        // busbajada. Any other value, such as 3 or -1, gets linea_blanco.
        if (sentidoRuta == 0){
            imgSentido.setImageResource(R.mipmap.circuito);
        }else if (sentidoRuta == 1){
            imgSentido.setImageResource(R.mipmap.bussubida);
        }else if (sentidoRuta == 2){
            imgSentido.setImageResource(R.mipmap.busbajada);
        }else {
            imgSentido.setImageResource(R.mipmap.linea_blanco);
        }

        txtNombreRuta.setText(nombreRuta);
        // Color.parseColor throws IllegalArgumentException unless colorRuta is a color string such
        // as #RRGGBB.
        contSentido.setBackgroundColor(Color.parseColor(colorRuta));

        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerHorario.setLayoutManager(linearLayoutManager);

        // The result comes back through respuetaHorario, the OnComunicacionHorario callback given
        // to the presenter above.
        presenterHorario.listaHorario(idRuta);

        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //reintentar horario
        imgHorario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarDialog("Espere por favor...");
                presenterHorario.listaHorario(idRuta);
            }
        });

    }

    @Override
    public void respuetaHorario(ResponseHorario responseHorario) {
        // The wait dialog is hidden for every answer. Only a non-null response whose getE()
        // equals 1 changes the views. Any other response leaves them as they are.
        ocultarProgressDialog();
        if(responseHorario != null){
            if (responseHorario.getE() == 1){
                if (responseHorario.getData() != null){
                    // A new adapter is built on every successful answer and tinted with colorRuta.
                    // Its item click handler does nothing.
                    adaptadorHorario = new AdaptadorHorario(getApplicationContext(), responseHorario.getData(), colorRuta, new AdaptadorHorario.OnClicklistener() {
                        @Override
                        public void onClic(Horario horario) {

                        }
                    });
                    recyclerHorario.setAdapter(adaptadorHorario);
                    contNombreRuta.setVisibility(View.VISIBLE);
                    contInfo.setVisibility(View.GONE);
                }else {
                    //horario no disponible
                    contInfo.setVisibility(View.VISIBLE);
                    contNombreRuta.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void mostrarDialog(final String mensaje) {

        // runOnUiThread lets the presenter call this from any thread: on the main thread it runs
        // at once, otherwise it is queued. Each call builds a new non-cancelable dialog and stores
        // it in progressDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(HorarioRuta.this);
                progressDialog.setMessage(mensaje);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    @Override
    public void ocultarProgressDialog() {
        // The null check covers calls made before any dialog exists, such as from checkConnection
        // at the start of onCreate.
        if((progressDialog != null) && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * When offline, shows the notice and hides any progress. When online, closes a notice left
     * open. Each REINTENTAR press calls back here, so the notice reappears until a connection is
     * found.
     */
    public void checkConnection(){
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected){
            mensaje();
            ocultarProgressDialog();
        }else {
            if (alertDialog != null){
                alertDialog.dismiss();
            }
        }
    }

    public void mensaje(){
        // The reference is stored before show so that checkConnection and the button handler
        // dismiss this same dialog. setCancelable(true) also lets the back button close it.
        alertDialog = new AlertDialog.Builder(HorarioRuta.this)
                .setTitle("Aviso")
                .setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.")
                .setCancelable(true)
                .setPositiveButton("REINTENTAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (alertDialog != null){
                            alertDialog.dismiss();
                        }
                        checkConnection();
                    }
                }).create();
        alertDialog.show();
    }

}
