/*
 * Shows a list of city bus routes and, once one is picked, a map with its path, stop markers and
 * live bus position. onCreateView binds the views, configures the map, creates both presenters and
 * requests the route list; respuestaRuta and onError receive the result. Tapping a list row or
 * swiping the detail pager clears the previous path and stops, draws the chosen route, and
 * restarts a Timer that asks PresenterRastreoBus for the bus position every 20 seconds.
 * respuestaRastreoBus replaces the bus marker each time. The full route list rutaAuxList, the
 * marker lists, puntosArray and mTimer1 are shared by the list callbacks, the page listener and
 * the pager adapter, and the lifecycle methods cancel the timer.
 */
package com.solnevel.situutpl.Clase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnono.libcore.LibCore;
import com.belnono.utpl.R;
import com.google.android.gms.maps.model.LatLng;
import com.solnevel.situutpl.Adaptador.AdaptadorRutaCiudad;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Modelo.PuntoRutaAux;
import com.solnevel.situutpl.Modelo.RutaAux;
import com.solnevel.situutpl.Modelo.SubRuta;
import com.solnevel.situutpl.Presenter.MapboxRequest;
import com.solnevel.situutpl.Presenter.PresenterRastreoBus;
import com.solnevel.situutpl.Presenter.PresenterRutaCiudad;
import com.solnevel.situutpl.Response.ResponseRastreoBus;
import com.solnevel.situutpl.Response.ResponseRuta;
import com.solnevel.situutpl.Servicio.OnComunicacionRatreoBus;
import com.solnevel.situutpl.Servicio.OnComunicacionRuta;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.MapViewConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Acts as the callback target for both presenters, which are built with this fragment:
 * respuestaRuta and onError for the route list, respuestaRastreoBus for bus tracking; the
 * SearchView listener methods only return false.
 */
public class LineaFragment extends Fragment implements OnComunicacionRuta, OnComunicacionRatreoBus, SearchView.OnQueryTextListener {

    //ButterKnife
    Unbinder unbinder;

    //Fragment view
    protected View view;

    //Views
    @BindView(R.id.openmapview)
    MapView openmapview;

    //Lineas-rutas-buses
    @BindView(R.id.recyclerRuta)
    RecyclerView recyclerRuta;
    //Variable para Marcador de usuario
    protected Marker marcadorUsuarioInicio;
    /**
     * Last position passed to ubicarLinea; only that method writes these two fields.
     */
    protected double latInicio;
    protected double lonInicio;
    //Markers
    protected List<Marker> markerParadas = new ArrayList<>();
    /**
     * Bus markers on the map; respuestaRastreoBus empties it before adding one, so after each
     * successful non-empty response it holds a single marker.
     */
    protected List<Marker> marcadorRastreoBus = new ArrayList<>();
    /**
     * Path and stops of the selected route, copied from the matching rutaAuxList entry before
     * being drawn.
     */
    protected List<PuntoRutaAux> trazadoRuta = new ArrayList<>();
    protected List<Estacion> paradaRutas = new ArrayList<>();
    /**
     * Path of the last drawn route, built by trazarRuta; it is passed back to trazarParadaRutaIda
     * with false before a new route is drawn, and is null until the first route is drawn.
     */
    protected LatLng[] puntosArray;
    //Presenter
    protected PresenterRutaCiudad presenterRutaCiudad;
    protected PresenterRastreoBus presenterRastreoBus;
    //Configuracion mapa
    protected MapViewConfig mapViewConfig;
    //Adaptadores
    protected AdaptadorRutaCiudad adaptadorRutaCiudad;
    //Rutas para las trazar las rutas
    protected List<RutaAux> rutaAuxList;
    /**
     * Scratch field that instantiateItem overwrites with the route of the page being built.
     */
    protected RutaAux rutaAux;
    @BindView(R.id.progressLinea)
    ProgressBar progressLinea;
    protected ProgressDialog progressDialog;
    /**
     * Id of the route last selected by a tap or a page change.
     */
    protected int idRuta;
    @BindView(R.id.viewpagerrutaestacionhorario)
    ViewPager viewpagerrutaestacionhorario;
    /**
     * Created once in onCreateView and attached to the pager in respuestaRuta.
     */
    private MyViewPagerAdapter myViewPagerAdapter;
    @BindView(R.id.cont_buscador)
    LinearLayout contBuscador;
    @BindView(R.id.swifeRefresh)
    SwipeRefreshLayout swifeRefresh;
    /**
     * Last stop or bus marker whose info window was opened by a tap; several actions close that
     * window before changing the map or leaving the screen.
     */
    private Marker markerClick;
    @BindView(R.id.edit_buscador)
    EditText  editBuscador;
    //RastreoBusRuta
    private Timer mTimer1;
    private TimerTask mTt1;
    private Handler mTimerHandler = new Handler();

    /**
     * Most recent no-connection dialog from mensaje; kept so a later successful check or return to
     * the list can dismiss it.
     */
    private AlertDialog alertDialog;

    public LineaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops bus polling, hides the keyboard and clears the progress indicators when the fragment
     * leaves the screen; nothing here restarts the timer, so polling resumes only after another
     * route tap or page change.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
        cerrarTeclado(editBuscador);
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        if(swifeRefresh !=null){
            swifeRefresh.setRefreshing(false);
        }
    }

    /**
     * Same timer cancel as onStop; purge drops the cancelled task from the timer's queue.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
        cerrarTeclado(editBuscador);
    }

    /**
     * Views must be bound before anything else, because the map, search box and recycler used
     * below are ButterKnife fields; the presenters are created before the first list request so
     * its callbacks have a target.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_linea, container, false);
        unbinder = ButterKnife.bind(this, view);

        //Inicializo mi mapa
        mapViewConfig = new MapViewConfig();
        // configure returns the MapView to use; if the Mapbox token check reports false, the map
        // falls back to the MAPNIK OpenStreetMap tile source.
        openmapview = mapViewConfig.configure(getActivity(),openmapview, new MapboxRequest.MBTokenListener() {
            @Override
            public void status(boolean status) {
                if(!status){
                    openmapview.setTileSource(TileSourceFactory.MAPNIK);
                }
            }
        });

        //Buscador
        buscador();
        //Inicializo presenter
        presenterRutaCiudad = new PresenterRutaCiudad(this);
        //Presenter rastreo
        presenterRastreoBus = new PresenterRastreoBus(this);
        //Inicializando las lineas y rutas
        LinearLayoutManager linearLayoutManagerRuta = new LinearLayoutManager(getActivity());
        // This layout manager replaces the one buscador installed a few lines earlier, so the
        // recycler ends up with a vertical LinearLayoutManager on the activity context.
        linearLayoutManagerRuta.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerRuta.setLayoutManager(linearLayoutManagerRuta);

        myViewPagerAdapter = new MyViewPagerAdapter();

        // Requests the route list with the argument 45, the same value used by pull-to-refresh and
        // regresarListaRutas; the results are handled in respuestaRuta and onError.
        presenterRutaCiudad.listaRutaCiudad(45);


        // Pull-to-refresh repeats the list request; it is disabled while the map is shown and
        // enabled again when returning to the list.
        swifeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenterRutaCiudad.listaRutaCiudad(45);
            }
        });

        return view;

    }

    /**
     * Centers the map on the given point at zoom 14 and places the user marker there, creating it
     * on the first call and only moving it afterwards, so the map never holds two user markers; an
     * open info window is closed first, and nothing happens if the map view is null.
     */
    public void ubicarLinea (LatLng latLng){
        GeoPoint newCenterLocation = new GeoPoint(latLng.latitude,latLng.longitude);
        if (openmapview != null) {
            if(markerClick != null && markerClick.isInfoWindowShown()){
                markerClick.getInfoWindow().close();
            }
            latInicio = latLng.latitude;
            lonInicio = latLng.longitude;
            if (marcadorUsuarioInicio != null) {
                openmapview.getController().setCenter(newCenterLocation);
                openmapview.getController().animateTo(newCenterLocation);
                marcadorUsuarioInicio.setPosition(newCenterLocation);
                openmapview.getController().setZoom(14.0);
            } else {
                marcadorUsuarioInicio = new Marker(openmapview);
                marcadorUsuarioInicio.setTitle("Mi posicion");
                openmapview.getController().setCenter(newCenterLocation);
                openmapview.getController().animateTo(newCenterLocation);
                marcadorUsuarioInicio.setPosition(newCenterLocation);
                openmapview.getController().setZoom(14.0);
                marcadorUsuarioInicio.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                marcadorUsuarioInicio.setIcon(getResources().getDrawable(R.mipmap.pininicial));
                openmapview.getOverlays().add(marcadorUsuarioInicio);
            }
        }
    }

    /**
     * Hides the list progress indicators for every response, even a null one; only a response with
     * e == 1 and non-null data replaces rutaAuxList and builds a new adapter, otherwise the
     * current list stays on screen.
     */
    @Override
    public void respuestaRuta(ResponseRuta rutas) {
        //Oculto el progress bar y refres
        ocultarProgresoLinea();
        if(rutas != null) {
            // Only e == 1 is treated as success. Any other value leaves the list untouched.
            if (rutas.getE() == 1) {
                ocultarProgressDialog();
                if (rutas.getData() != null) {
                    //Adapter para los buses
                    rutaAuxList = rutas.getData();
                    // The first listener, for sub-route taps, is empty; the second one switches
                    // from the list to the map for the tapped route.
                    this.adaptadorRutaCiudad = new AdaptadorRutaCiudad(getActivity(), rutaAuxList, new AdaptadorRutaCiudad.OnItemClicklistenerSubRuta() {
                        @Override
                        public void onClicSubRuta(SubRuta subRuta) {
                        }
                    }, new AdaptadorRutaCiudad.OnItemClicklistenerRuta() {
                        @Override
                        public void onClicRuta(RutaAux ruta,int posicion) {
                            // Without a connection the tap only shows the retry dialog and leaves
                            // the list in place.
                            if(!ConnectivityReceiver.isConnected()){
                                mensaje();
                                ocultarProgressDialog();
                            } else {
                                //Limpio para trazar la nueva ruta
                                mapViewConfig.trazarParadaRutaIda(openmapview, puntosArray, false);
                                eliminarMarcadores(openmapview);
                                // Switches to map mode: map and detail pager visible, search box
                                // hidden.
                                openmapview.setVisibility(View.VISIBLE);
                                contBuscador.setVisibility(View.GONE);
                                viewpagerrutaestacionhorario.setVisibility(View.VISIBLE);
                                mapViewConfig.trazarParadaRutaIda(openmapview, puntosArray, false);
                                eliminarMarcadores(openmapview);

                                // Each loop keeps the last entry whose id equals the tapped
                                // route's id; if no entry matches, trazadoRuta and paradaRutas
                                // keep their previous values.
                                for (RutaAux c : rutaAuxList) {
                                    if (c.getIdRuta() == ruta.getIdRuta()) {
                                        trazadoRuta = c.getTrazado();
                                    }
                                }
                                for (RutaAux c : rutaAuxList) {
                                    if (c.getIdRuta() == ruta.getIdRuta()) {
                                        paradaRutas = c.getParadas();
                                    }
                                }
                                // A cancelled Timer cannot be scheduled again, so the old one is
                                // cancelled and a new one created, which keeps a single polling
                                // loop running.
                                if(mTimer1 != null) {
                                    mTimer1.cancel();
                                    mTimer1.purge();
                                }
                                mTimer1 = new Timer();
                                mTt1 = new TimerTask() {
                                    public void run() {
                                        mTimerHandler.post(new Runnable() {
                                            public void run() {
                                                presenterRastreoBus.rastreoBus(ruta.getIdRuta());
                                            }
                                        });
                                    }
                                };
                                // First poll after 1 ms, then every 20000 ms, so the bus marker
                                // refreshes about every 20 seconds while this route is shown.
                                mTimer1.schedule(mTt1, 1, 20000);

                                // The path is drawn before the stops; addMarketEstaciones then
                                // zooms the map to fit the stops and the user marker.
                                trazarRuta(trazadoRuta);
                                addMarketEstaciones(openmapview, paradaRutas);
                                // idRuta, like the timer, comes from the clicked object.
                                idRuta = ruta.getIdRuta();
                                // Pages the detail pager to the tapped route's index in
                                // rutaAuxList, which the pager adapter reads; the tapped row may
                                // be a row of the filtered list.
                                viewpagerrutaestacionhorario.setCurrentItem(rutaAuxList.indexOf(ruta));
                                // Pull-to-refresh stays off while the map is shown, so a swipe on
                                // the map cannot reload the list.
                                swifeRefresh.setEnabled(false);
                            }
                        }
                    });

                    if (adaptadorRutaCiudad != null && recyclerRuta != null) {
                        recyclerRuta.setAdapter(adaptadorRutaCiudad);
                    }
                    // The pager is attached only when there is at least one route, because its
                    // getCount and pages read rutaAuxList.
                    if (rutaAuxList != null && rutaAuxList.size() > 0 && viewpagerrutaestacionhorario != null) {
                        viewpagerrutaestacionhorario.setAdapter(myViewPagerAdapter);
                        viewpagerrutaestacionhorario.addOnPageChangeListener(viewPagerPageChangeListener);
                    }
                }
            }
        }

    }

    /**
     * A failed request hides both progress indicators and shows a toast; rutaAuxList and the
     * adapters keep their previous state.
     */
    @Override
    public void onError(String error) {
        //Oculto el progress bar
        ocultarProgressDialog();
        ocultarProgresoLinea();
        Toast.makeText(LibCore.getApplicationContext(), "No se ha podido descargar la información. Intentelo nuevamente", Toast.LENGTH_SHORT).show();
    }

    /**
     * The null checks cover calls after onDestroyView, since unbinding sets the bound view fields
     * to null.
     */
    private void ocultarProgresoLinea() {
        if(progressLinea != null) {
            progressLinea.setVisibility(View.GONE);
        }
        if(swifeRefresh != null) {
            swifeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Adds one marker per stop, records it in markerParadas, then fits the map to all stop
     * positions plus the user marker if present; with no stops and no user marker it returns
     * without moving the map.
     */
    public void addMarketEstaciones(MapView openMapView, List<Estacion> estaciones) {
        if(openMapView!=null && markerParadas!=null) {
            List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
            for (final Estacion parada : estaciones) {
                GeoPoint startPoint = new GeoPoint(parada.getLatitud(), parada.getLongitud());
                geoPoints.add(startPoint);
                final Marker markeCliente = new Marker(openMapView);
                markeCliente.setPosition(new GeoPoint(parada.getLatitud(), parada.getLongitud()));
                markeCliente.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                markeCliente.setTitle("Parada");
                // The stop's name is shown as the info window snippet under the fixed title.
                markeCliente.setSnippet(parada.getEstacion());
                markeCliente.setIcon(getActivity().getResources().getDrawable(R.mipmap.parada));
                markeCliente.setDraggable(false);
                markeCliente.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        markerClick = markeCliente;
                        markeCliente.showInfoWindow();
                        // Returning true consumes the tap, so only this listener's action runs:
                        // remember the marker and open its window.
                        return true;
                    }
                });
                openMapView.getOverlays().add(markeCliente);
                openMapView.invalidate();
                // Add the new marker to global markers.
                markerParadas.add(markeCliente);
            }
            if (marcadorUsuarioInicio != null) {
                GeoPoint geoPoint = marcadorUsuarioInicio.getPosition();
                geoPoints.add(geoPoint);
            }
            //Zoom to bound
            if (geoPoints.isEmpty()) {
                return;
            }
            // When the map is zoomed far out (below level 10) it first jumps to zoom 14 and fits
            // the box a second later; for example at zoom 5 the fit happens 1000 ms after setZoom,
            // while at zoom 12 it happens immediately.
            if(openmapview.getZoomLevel() < 10){
                openmapview.getController().setZoom(14.0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // BoundingBox.fromGeoPoints needs at least one point; an empty geoPoints
                        // returns above.
                        BoundingBox boundingBox = BoundingBox.fromGeoPoints(geoPoints);
                        openmapview.zoomToBoundingBox(boundingBox,false);
                        // Zooming out by 0.2 after the fit leaves a margin so the outermost
                        // markers are not on the screen edge.
                        openmapview.getController().zoomTo(openmapview.getZoomLevel() - 0.2);
                    }
                }, 1000);
            } else {
                BoundingBox boundingBox = BoundingBox.fromGeoPoints(geoPoints);
                openmapview.zoomToBoundingBox(boundingBox, false);
                openmapview.getController().zoomTo(openmapview.getZoomLevel() - 0.2);
            }
        }
    }

    /**
     * Removes every stop marker overlay and empties the list; with no markers it does nothing, not
     * even a redraw.
     */
    public void eliminarMarcadores(MapView openMapView) {
        if (openMapView != null) {
            if (markerParadas.size() > 0) {
                openMapView.getOverlays().removeAll(markerParadas);
                openMapView.invalidate();
                markerParadas.clear();
            }
        }
    }

    /**
     * Converts the path points to a LatLng array in order, stores it in puntosArray and draws it
     * with true; for three points the array has three entries, index 0 being the first point. A
     * null or empty list draws nothing and leaves puntosArray unchanged.
     */
    public void trazarRuta (List<PuntoRutaAux> trazadoRuta) {
        if (trazadoRuta != null) {
            if (!trazadoRuta.isEmpty()) {
                puntosArray = new LatLng[trazadoRuta.size()];
                //Agrego mapPoints
                for (int i = 0; i < trazadoRuta.size(); i++) {
                    puntosArray[i] = new LatLng(trazadoRuta.get(i).getLat(), trazadoRuta.get(i).getLon());
                }
                //trazo en el mapa la linea
                mapViewConfig.trazarParadaRutaIda(openmapview, puntosArray, true);
            }
        }
    }

    /**
     * With e == 1 and at least one entry, the old bus marker is replaced by one at the first
     * entry's position; with e != 1, null data or an empty list, the bus marker is only removed. A
     * null response changes nothing.
     */
    @Override
    public void respuestaRastreoBus(ResponseRastreoBus rastreoBus) {
        if(rastreoBus != null){
            if(rastreoBus.getE() == 1){
                if(rastreoBus.getData() != null){
                    if(rastreoBus.getData().size() > 0){
                        if (marcadorRastreoBus != null) {
                            eliminarRastreoBus(openmapview);
                        }
                        // Only the first entry is shown; any further entries in the response are
                        // ignored.
                        addMarcadorRastreoRuta(openmapview, rastreoBus.getData().get(0).getLat(), rastreoBus.getData().get(0).getLon(), rastreoBus.getData().get(0).getReg());
                    } else {
                        if(marcadorRastreoBus != null) {
                            eliminarRastreoBus(openmapview);
                        }
                    }
                } else {
                    if(marcadorRastreoBus != null) {
                        eliminarRastreoBus(openmapview);
                    }
                }
            } else {
                if(marcadorRastreoBus != null) {
                    eliminarRastreoBus(openmapview);
                }
            }
        }
    }

    /**
     * Adds a bus marker at the given coordinates with reg as its info window snippet and records
     * it in marcadorRastreoBus so the next response can remove it.
     */
    public void addMarcadorRastreoRuta(MapView openMapView, double lat, double lon, String reg) {
        if (openMapView != null && marcadorRastreoBus != null) {
            final Marker markeCliente = new Marker(openMapView);
            markeCliente.setPosition(new GeoPoint(lat, lon));
            markeCliente.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            markeCliente.setIcon(getActivity().getResources().getDrawable(R.mipmap.rastreo));
            markeCliente.setTitle("Bus");
            markeCliente.setSnippet(reg);
            markeCliente.setDraggable(false);
            markeCliente.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    markerClick = markeCliente;
                    markeCliente.showInfoWindow();
                    return true;
                }
            });
            openMapView.getOverlays().add(markeCliente);
            openMapView.invalidate();
            // Add the new marker to global markers.
            marcadorRastreoBus.add(markeCliente);
        }
    }

    /**
     * Removes every bus marker overlay and empties the list; with no markers it does nothing.
     */
    public void eliminarRastreoBus(MapView openMapView) {
        if (openMapView != null) {
            if (marcadorRastreoBus.size() > 0) {
                openMapView.getOverlays().removeAll(marcadorRastreoBus);
                openMapView.invalidate();
                marcadorRastreoBus.clear();
            }
        }
    }

    /**
     * Offline, only the retry dialog is shown. Online, polling stops, and then the mode decides:
     * with the map already hidden the list is requested again, with the map visible the screen
     * only switches back to the list without a new request.
     */
    public void regresarListaRutas (){
        if(!ConnectivityReceiver.isConnected()){
            mensaje();
            ocultarProgressDialog();
        } else {
            if(alertDialog != null){
                alertDialog.dismiss();
            }
            if(mTimer1 != null) {
                mTimer1.cancel();
                mTimer1.purge();
            }
            if (openmapview != null && openmapview.getVisibility() != View.VISIBLE) {
                presenterRutaCiudad.listaRutaCiudad(45);
            }
            if(markerClick != null && markerClick.isInfoWindowShown()){
                markerClick.getInfoWindow().close();
            }
            if (openmapview != null && openmapview.getVisibility() == View.VISIBLE) {
                openmapview.setVisibility(View.GONE);
                viewpagerrutaestacionhorario.setVisibility(View.GONE);
                contBuscador.setVisibility(View.VISIBLE);
                swifeRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Builds and shows a new non-cancelable progress dialog on the UI thread each call, replacing
     * the field; it stays until ocultarProgressDialog dismisses it.
     */
    public void mostrarDialog(final String mensaje) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(mensaje);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * Dismisses only a dialog that exists and is showing.
     */
    public void ocultarProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //Buscador
    private void buscador (){
        // Filters the list on every text change and hands the result to the adapter's setFilter;
        // rutaAuxList itself is never changed, so clearing the text restores the full list.
        editBuscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Typing before the first successful response has no effect, because the list or
                // the adapter is still null.
                if(rutaAuxList != null) {
                    if(adaptadorRutaCiudad != null) {
                        List<RutaAux> listFilter = filter(rutaAuxList, charSequence.toString());
                        adaptadorRutaCiudad.setFilter(listFilter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Installs a layout manager on the application context and declares fixed size;
        // onCreateView later replaces the layout manager.
        recyclerRuta.setLayoutManager(new LinearLayoutManager(LibCore.getApplicationContext()));
        recyclerRuta.setHasFixedSize(true);
    }

    /**
     * Case-insensitive substring match on the route name, keeping list order; for example "norte"
     * matches a route named "Ruta Norte", and an empty query matches every route.
     */
    private List<RutaAux> filter(List<RutaAux> pLista, String query) {
        query = query.toLowerCase();
        final List<RutaAux> listaFiltrada = new ArrayList<>();
        for(RutaAux rutaAux : pLista) {
            final String text = rutaAux.getRuta().toLowerCase();
            if (text.contains(query)) {
                listaFiltrada.add(rutaAux);
            }
        }
        return listaFiltrada;
    }

    /**
     * Both SearchView methods return false, so the view's default handling applies.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }



    /**
     * Hides the soft keyboard attached to the given field's window; called when the fragment
     * pauses or stops.
     */
    public void cerrarTeclado (EditText editText){
        InputMethodManager imm = (InputMethodManager)LibCore.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //On page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Swiping to a page shows that page's route: the bus marker, timer and open info window
        // are cleared, the previous path and stops removed, the route at this index of rutaAuxList
        // drawn, and polling restarted for it. For example, swiping to page 2 draws
        // rutaAuxList.get(2).
        @Override
        public void onPageSelected(final int position) {

            if (marcadorRastreoBus != null) {
                eliminarRastreoBus(openmapview);
            }

            if(mTimer1 != null) {
                mTimer1.cancel();
                mTimer1.purge();
            }

            if(markerClick != null && markerClick.isInfoWindowShown()){
                markerClick.getInfoWindow().close();
            }

            // Passes the previous path with false before the old stops are removed and the new
            // path is drawn.
            mapViewConfig.trazarParadaRutaIda(openmapview, puntosArray, false);
            eliminarMarcadores(openmapview);

            for (RutaAux c : rutaAuxList) {
                if (c.getIdRuta() == rutaAuxList.get(position).getIdRuta()) {
                    trazadoRuta = c.getTrazado();
                }
            }

            for (RutaAux c : rutaAuxList) {
                if (c.getIdRuta() == rutaAuxList.get(position).getIdRuta()) {
                    paradaRutas = c.getParadas();
                }
            }
            trazarRuta(trazadoRuta);
            addMarketEstaciones(openmapview, paradaRutas);
            idRuta = rutaAuxList.get(position).getIdRuta();
            if(mTimer1 != null) {
                mTimer1.cancel();
                mTimer1.purge();
            }
            mTimer1 = new Timer();
            mTt1 = new TimerTask() {
                public void run() {
                    mTimerHandler.post(new Runnable() {
                        public void run() {
                            // position is captured, so every tick of this timer polls the route at
                            // that index of rutaAuxList.
                            presenterRastreoBus.rastreoBus(rutaAuxList.get(position).getIdRuta());
                        }
                    });
                }
            };
            mTimer1.schedule(mTt1, 1, 20000);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Builds one detail page per route, in rutaAuxList order, with the route name, a direction
     * icon, the route colour, a next arrow and actions for stations, timetable and closing the
     * map.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.item_ruta_horario_estaciones, container, false);
            TextView txtNombreRuta = (TextView) view.findViewById(R.id.txt_nombre_ruta);
            ImageView imgSiguiente = (ImageView) view.findViewById(R.id.img_siguiente);
            ImageView imgCerrar = (ImageView) view.findViewById(R.id.img_cerrar);
            ImageView imgSentido = (ImageView) view.findViewById(R.id.img_sentido);
            LinearLayout contEstaciones = (LinearLayout) view.findViewById(R.id.cont_estaciones);
            LinearLayout contHorario = (LinearLayout) view.findViewById(R.id.cont_horario);
            LinearLayout contSentido = (LinearLayout) view.findViewById(R.id.cont_sentido);
            rutaAux = rutaAuxList.get(position);
            txtNombreRuta.setText(rutaAux.getRuta());
            // Direction values 0, 1 and 2 each pick their own icon; any other value gets
            // linea_blanco.
            if(rutaAux.getSentido() == 0){
                imgSentido.setImageResource(R.mipmap.circuito);
            } else if(rutaAux.getSentido() == 1){
                imgSentido.setImageResource(R.mipmap.bussubida);
            } else if(rutaAux.getSentido() == 2){
                imgSentido.setImageResource(R.mipmap.busbajada);
            } else {
                imgSentido.setImageResource(R.mipmap.linea_blanco);
            }
            // With several routes the arrow points right except on the last page, where it points
            // left; for 3 routes pages 0 and 1 show right and page 2 shows left. A single route
            // hides the arrow.
            if(rutaAuxList.size() > 1) {
                imgSiguiente.setImageResource(R.mipmap.right);
                if (position == rutaAuxList.size() - 1) {
                    imgSiguiente.setImageResource(R.mipmap.left);
                }
            } else if(rutaAuxList.size() == 1){
                imgSiguiente.setVisibility(View.GONE);
            }
            // getColor must be a string Color.parseColor accepts, such as #RRGGBB; any other value
            // makes it throw IllegalArgumentException while the page is built.
            contSentido.setBackgroundColor(Color.parseColor(rutaAux.getColor()));

            contEstaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ConnectivityReceiver.isConnected()){
                        mensaje();
                        ocultarProgressDialog();
                    }else {
                        // The stations screen receives only the route id.
                        Intent estacion = new Intent(getActivity(), Estaciones.class);
                        estacion.putExtra("idRuta", rutaAuxList.get(position).getIdRuta());
                        startActivity(estacion);
                        if (markerClick != null && markerClick.isInfoWindowShown()) {
                            markerClick.getInfoWindow().close();
                        }
                    }
                }
            });
            contHorario.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ConnectivityReceiver.isConnected()){
                        mensaje();
                        ocultarProgressDialog();
                    }else {
                        // The timetable screen receives the route's id, code, name, colour and
                        // direction as extras.
                        Intent horario = new Intent(getActivity(), HorarioRuta.class);
                        horario.putExtra("idRuta", rutaAuxList.get(position).getIdRuta());
                        horario.putExtra("codigoRuta", rutaAuxList.get(position).getCodigo());
                        horario.putExtra("nombreRuta", rutaAuxList.get(position).getRuta());
                        horario.putExtra("colorRuta", rutaAuxList.get(position).getColor());
                        horario.putExtra("sentidoRuta", rutaAuxList.get(position).getSentido());
                        startActivity(horario);
                        if (markerClick != null && markerClick.isInfoWindowShown()) {
                            markerClick.getInfoWindow().close();
                        }
                    }
                }
            });

            imgCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches back to the list without going through regresarListaRutas, so the
                    // bus polling timer is cancelled here.
                    if(mTimer1 != null) {
                        mTimer1.cancel();
                        mTimer1.purge();
                    }
                    openmapview.setVisibility(View.GONE);
                    viewpagerrutaestacionhorario.setVisibility(View.GONE);
                    contBuscador.setVisibility(View.VISIBLE);
                    swifeRefresh.setEnabled(true);
                }
            });
            // The page view itself is returned as the key, which is why isViewFromObject compares
            // by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // Reads rutaAuxList directly; the pager is attached only after that list is non-null
            // and non-empty.
            return rutaAuxList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Offline, shows a new retry dialog; online, dismisses the last one.
     */
    public void checkConnection() {
        if(!ConnectivityReceiver.isConnected()){
            mensaje();
            ocultarProgressDialog();
        } else {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Each call creates a new dialog and replaces the alertDialog field, so later dismiss calls
     * reach only the newest dialog.
     */
    public void mensaje (){
        // The dialog is built on the fragment's activity. The retry button dismisses it and then
        // checks connectivity again, which shows a new dialog if still offline.
        alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Aviso").setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.").setCancelable(true).setPositiveButton("REINTENTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                checkConnection();
            }
        }).create();
        alertDialog.show();
    }
}
