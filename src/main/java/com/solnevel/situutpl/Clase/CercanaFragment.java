/*
 * Shows bus stops near a given position on an osmdroid map and, once a stop is chosen, polls and
 * lists the next buses for it in a bottom sheet. A host calls ubicarCercana with a position. It
 * stores that start point and asks PresenterEstaciones for stops, and respuestaEstaciones then
 * draws one marker per stop and fills the nearby list. Choosing a stop from the list or from its
 * marker starts a java.util.Timer whose ticks post PresenterProximoBus requests through a Handler.
 * The answers arrive in respuestaProximoBus, or in a callback installed by the sort dialog. The
 * close button and cerrarSnippet return the panel to the nearby list, and onPause and onStop
 * cancel the timer.
 */
package com.solnevel.situutpl.Clase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnono.utpl.R;
import com.google.android.gms.maps.model.LatLng;
import com.solnevel.situutpl.Adaptador.AdaptadorEstacionesCercana;
import com.solnevel.situutpl.Adaptador.AdaptadorProximoBus;
import com.solnevel.situutpl.Modelo.Bus;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Modelo.RutaEstacion;
import com.solnevel.situutpl.Presenter.MapboxRequest;
import com.solnevel.situutpl.Presenter.PresenterEstaciones;
import com.solnevel.situutpl.Presenter.PresenterProximoBus;
import com.solnevel.situutpl.Response.ResponseEstacion;
import com.solnevel.situutpl.Response.ResponseProximoBus;
import com.solnevel.situutpl.Servicio.OnComunicacionEstaciones;
import com.solnevel.situutpl.Servicio.OnComunicacionProximoBus;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.MapViewConfig;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class CercanaFragment extends Fragment implements OnComunicacionEstaciones, OnComunicacionProximoBus {

    Unbinder unbinder;
    @BindView(R.id.recycler_paradas_cercanas)
    RecyclerView recyclerParadasCercanas;
    /**
     * Rebuilt on every successful stops response; its click listener is where polling for a stop
     * chosen from the list begins.
     */
    protected AdaptadorEstacionesCercana adaptadorEstacionesCercana;
    @BindView(R.id.recycler_linea_paradas)
    RecyclerView recyclerLineaParadas;
    /**
     * Replaced with a new adapter on every bus response rather than updated, so each poll tick
     * rebuilds the whole route list.
     */
    private AdaptadorProximoBus adaptadorProximoBus;
    @BindView(R.id.txt_titulo)
    TextView txtTitulo;
    @BindView(R.id.img_cerrar)
    ImageView imgCerrar;
    @BindView(R.id.img_filtro)
    ImageView imgFiltro;
    /**
     * Empty-state panel: shown when a response carries an empty list, hidden whenever data arrives
     * or the panel is reset to the nearby list.
     */
    @BindView(R.id.cont_info)
    LinearLayout contInfo;
    /**
     * Start position stored by ubicarCercana. It is the origin of every route request and the
     * point the close actions fly back to. Both are 0 until the first call, and ubicarCercana
     * treats a 0 on either axis as no position.
     */
    protected double lonInicio, latInicio;
    protected ProgressDialog progressDialog;
    @BindView(R.id.openmapview)
    MapView openmapview;
    /**
     * One marker per map view: created by the first ubicarCercana and only moved by later calls.
     */
    protected Marker marcadorUsuarioInicio;
    /**
     * Every timer tick reads this field when it runs, not when it is scheduled. Replacing it from
     * the sort dialog therefore sends all later polls to the dialog's callback instead of
     * respuestaProximoBus, including polls started afterwards by list or marker taps.
     */
    private PresenterProximoBus presenterProximoBus;
    protected PresenterEstaciones presenterEstaciones;
    /**
     * Last stop marker tapped. It is kept so that each navigation action can close that marker's
     * info window before moving the map.
     */
    protected Marker markerClick;
    /**
     * Collects every stop marker added by addMarketEstaciones, in the order of the stops response.
     */
    private List<Marker> markerParadas = new ArrayList<>();
    private int idEstacion;
    /**
     * The single polling timer shared by the list tap, the marker tap and the sort dialog. Each of
     * these cancels the old timer before scheduling a new one, and onPause, onStop and the close
     * button cancel it too.
     */
    private Timer mTimer1;
    /**
     * Bound to the looper of the thread that constructs the fragment. Timer ticks run on the
     * Timer's own thread and post through this handler, so presenter calls happen on that looper.
     */
    private Handler mTimerHandler = new Handler();
    private TimerTask mTt1;
    private AlertDialog alertDialog;
    protected MapViewConfig mapViewConfig;
    /**
     * The order matters: indexes 0 and 1 are the `which` values tested in the sort dialog's click
     * handler.
     */
    private String[] opcionesFiltro = {"Ordenar por ruta", "Ordenar por tiempo"};
    @BindView(R.id.bottomSheet)
    LinearLayout bottomSheet;
    @BindView(R.id.img_bajar_sheet)
    ImageView imgBajarSheet;

    /**
     * Drives the bottom sheet. The callback set in onCreateView swaps the arrow icon whenever the
     * sheet settles collapsed or expanded.
     */
    protected BottomSheetBehavior<LinearLayout> sheetBehavior;

    public CercanaFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cercana, container, false);
        // Views must be bound before any code below touches them; every listener set afterwards
        // reads these bound fields.
        unbinder = ButterKnife.bind(this, view);

        // Both presenters report back to this fragment through the two interfaces it implements.
        presenterEstaciones = new PresenterEstaciones(this);
        presenterProximoBus = new PresenterProximoBus(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerParadasCercanas.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerLineaParadas.setLayoutManager(linearLayoutManager1);

        mapViewConfig = new MapViewConfig();
        // configure returns the map view to keep using. When the listener reports a failed token
        // check, tiles fall back to osmdroid's MAPNIK source.
        openmapview = mapViewConfig.configure(getActivity(), openmapview, new MapboxRequest.MBTokenListener() {
            @Override
            public void status(boolean verificarToken) {
                if (!verificarToken)
                    openmapview.setTileSource(TileSourceFactory.MAPNIK);
            }
        });
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //when Collapsed
                if (sheetBehavior != null) {
                    // Only the two settled states change the icon: collapsed shows subir and
                    // expanded shows bajar, while dragging or settling leaves the icon as it is.
                    if (sheetBehavior.STATE_COLLAPSED == newState) {
                        if (imgBajarSheet != null)
                            imgBajarSheet.setImageResource(R.mipmap.subir);
                    } else if (sheetBehavior.STATE_EXPANDED == newState) {
                        if (imgBajarSheet != null)
                            imgBajarSheet.setImageResource(R.mipmap.bajar);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Close button: stops polling and flies back to the start point. It asks mapViewConfig for
        // a route whose origin and destination are both that point, then restores the nearby-stops
        // header and list.
        imgCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimer1 != null) {
                    mTimer1.cancel();
                    mTimer1.purge();
                }
                if (markerClick != null && markerClick.isInfoWindowShown())
                    markerClick.getInfoWindow().close();
                if (openmapview != null) {
                    IMapController mapController = openmapview.getController();
                    GeoPoint geoPoint = new GeoPoint(latInicio, lonInicio);
                    mapController.animateTo(geoPoint);
                    Position origen = Position.fromCoordinates(lonInicio, latInicio);
                    Position destino = Position.fromCoordinates(geoPoint.getLongitude(), geoPoint.getLatitude());
                    mapViewConfig.getRoute(origen, destino, openmapview, false);

                    txtTitulo.setText("Paradas cercanas");
                    // Detaching the adapter clears the previous stop's bus list so it does not
                    // linger in the panel.
                    recyclerLineaParadas.setAdapter(null);
                    imgCerrar.setVisibility(View.GONE);
                    imgFiltro.setVisibility(View.GONE);
                    recyclerParadasCercanas.setVisibility(View.VISIBLE);
                    contInfo.setVisibility(View.GONE);
                }
            }
        });
        imgBajarSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClick != null && markerClick.isInfoWindowShown())
                    markerClick.getInfoWindow().close();
                // 4 and 3 are BottomSheetBehavior's STATE_COLLAPSED and STATE_EXPANDED values, so
                // a tap toggles between the two. Any other state, such as dragging or settling, is
                // ignored.
                if (sheetBehavior.getState() == 4) {
                    if (imgBajarSheet != null)
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (sheetBehavior.getState() == 3) {
                    if (imgBajarSheet != null)
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        });
        // Sort dialog: either choice swaps presenterProximoBus for one with its own callback. It
        // then restarts polling every 10 s for idEstacion, the stop chosen last.
        imgFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("Opciones");
                builder.setItems(opcionesFiltro, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Order by route keeps the routes in the order the service returned
                            // them. Unlike respuestaProximoBus, this callback checks no e value,
                            // never hides the wait dialog and leaves the list and contInfo
                            // visibility unchanged.
                            OnComunicacionProximoBus onComunicacionProximoBus = new OnComunicacionProximoBus() {
                                @Override
                                public void respuestaProximoBus(ResponseProximoBus proximoBus) {
                                    if (proximoBus != null && proximoBus.getData() != null) {
                                        if (proximoBus.getData().size() > 0) {
                                            List<RutaEstacion> array = proximoBus.getData();
                                            adaptadorProximoBus = new AdaptadorProximoBus(getActivity(), array, new AdaptadorProximoBus.OnClicklistener() {
                                                @Override
                                                public void onClic(RutaEstacion rutaEstacion) {

                                                }
                                            });
                                            if (recyclerLineaParadas != null)
                                                recyclerLineaParadas.setAdapter(adaptadorProximoBus);
                                        }
                                    }
                                }
                            }; presenterProximoBus = new PresenterProximoBus(onComunicacionProximoBus);
                            if (mTimer1 != null) {
                                mTimer1.cancel();
                                mTimer1.purge();
                            }
                            // A java.util.Timer cannot schedule anything once cancelled, so a new
                            // Timer is made here; the purge above drops the cancelled task from
                            // the old timer's queue.
                            mTimer1 = new Timer();
                            mTt1 = new TimerTask() {
                                @Override
                                public void run() {
                                    mTimerHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Uses idEstacion, which is set when a stop is
                                            // picked from the nearby list or its map marker is
                                            // clicked.
                                            presenterProximoBus.listaProximoBus(idEstacion);
                                        }
                                    });
                                }
                            };
                            // The first tick runs after 1 ms, so the list refreshes almost at once
                            // in the new order; after that it runs every 10,000 ms.
                            mTimer1.schedule(mTt1, 1, 10000);

                        } else if (which == 1) {
                            OnComunicacionProximoBus onComunicacionProximoBus = new OnComunicacionProximoBus() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.N)
                                public void respuestaProximoBus(ResponseProximoBus proximoBus) {
                                    if (proximoBus != null && proximoBus.getData() != null) {
                                        if (proximoBus.getData().size() > 0) {
                                            List<RutaEstacion> array = proximoBus.getData();
                                            // Each route's buses are sorted by getTiempo, lowest
                                            // first, and the lowest time becomes the route's sort
                                            // key. A route with no buses gets 3600, which places
                                            // it after any route whose first bus has a smaller
                                            // time.
                                            for (int j = 0; j < array.size(); j++) {
                                                List<Bus> buses = array.get(j).getVehiculo();
                                                if (buses.size() > 0) {
                                                    Collections.sort(buses, new Comparator<Bus>() {
                                                        @Override
                                                        public int compare(Bus o1, Bus o2) {
                                                            return new Integer(o1.getTiempo()).compareTo(new Integer(o2.getTiempo()));
                                                        }
                                                    });
                                                    array.get(j).setVehiculo(buses);
                                                    array.get(j).setTiempoFirstBus(buses.get(0).getTiempo());
                                                } else {
                                                    array.get(j).setTiempoFirstBus(3600);
                                                }
                                            }

                                            // Example: route A has buses with times [300, 120] and
                                            // route B has none. A's buses become [120, 300] with
                                            // key 120, B's key is 3600, so A is listed before B.
                                            Collections.sort(array, new Comparator<RutaEstacion>() {
                                                @Override
                                                public int compare(RutaEstacion o1, RutaEstacion o2) {
                                                    return new Integer(o1.getTiempoFirstBus()).compareTo(new Integer(o2.getTiempoFirstBus()));
                                                }
                                            });

                                            adaptadorProximoBus = new AdaptadorProximoBus(getActivity(), array, new AdaptadorProximoBus.OnClicklistener() {
                                                @Override
                                                public void onClic(RutaEstacion rutaEstacion) {

                                                }
                                            });
                                            if (recyclerLineaParadas != null)
                                                recyclerLineaParadas.setAdapter(adaptadorProximoBus);

                                        }
                                    }
                                }
                            }; presenterProximoBus = new PresenterProximoBus(onComunicacionProximoBus);
                            if (mTimer1 != null) {
                                mTimer1.cancel();
                                mTimer1.purge();
                            }
                            mTimer1 = new Timer();
                            mTt1 = new TimerTask() {
                                @Override
                                public void run() {
                                    mTimerHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            presenterProximoBus.listaProximoBus(idEstacion);
                                        }
                                    });
                                }
                            };
                            // Same schedule as the first option: an immediate tick, then one every
                            // 10 s for the stop held in idEstacion.
                            mTimer1.schedule(mTt1, 1, 10000);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Entry point for a new position. It resets the panel to the nearby list, moves or creates the
     * start marker and, when the position is usable, requests nearby stops behind a wait dialog.
     */
    public void ubicarCercana(LatLng latLng) {
        if (openmapview != null) {
            if (markerClick != null && markerClick.isInfoWindowShown())
                markerClick.getInfoWindow().close();
            IMapController mapController = openmapview.getController();
            GeoPoint geoPoint = new GeoPoint(latLng.latitude, latLng.longitude);
            mapController.animateTo(geoPoint);
            // Position.fromCoordinates takes longitude first, the reverse of GeoPoint's argument
            // order.
            Position origen = Position.fromCoordinates(latLng.longitude, latLng.latitude);
            Position destino = Position.fromCoordinates(geoPoint.getLongitude(), geoPoint.getLatitude());
            mapViewConfig.getRoute(origen, destino, openmapview, false);

            txtTitulo.setText("Paradas cercanas");
            imgCerrar.setVisibility(View.GONE);
            imgFiltro.setVisibility(View.GONE);
            recyclerParadasCercanas.setVisibility(View.VISIBLE);
            contInfo.setVisibility(View.GONE);
            recyclerLineaParadas.setAdapter(null);
            GeoPoint marcadorCercana = new GeoPoint(latLng.latitude, latLng.longitude);
            latInicio = latLng.latitude;
            lonInicio = latLng.longitude;
            // A coordinate of exactly 0 on either axis counts as no position. For example, (0.0,
            // -79.2) hides the sheet, and no stops request is sent.
            if (latInicio != 0 && lonInicio != 0) {
                imgBajarSheet.setImageResource(R.mipmap.bajar);
                bottomSheet.setVisibility(View.VISIBLE);
                // respuestaEstaciones answers this request and dismisses the wait dialog opened on
                // the next line.
                presenterEstaciones.listaParadas(45, latInicio, lonInicio, 500);
                mostrarDialog("Espere por favor...");
            }else{
                imgBajarSheet.setImageResource(R.mipmap.subir);
                bottomSheet.setVisibility(View.GONE);
            }

            // An existing marker is only moved. Otherwise the marker is created once, anchored at
            // its bottom centre so the pin's tip sits on the point, and added to the overlays.
            // Both paths zoom to 18.0.
            if (marcadorUsuarioInicio != null) {
                openmapview.getController().animateTo(marcadorCercana);
                marcadorUsuarioInicio.setPosition(marcadorCercana);
                openmapview.getController().zoomTo(18.0);
            } else {
                marcadorUsuarioInicio = new Marker(openmapview);
                marcadorUsuarioInicio.setTitle("Mi posición actual");
                marcadorUsuarioInicio.setPosition(marcadorCercana);
                marcadorUsuarioInicio.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                marcadorUsuarioInicio.setIcon(getResources().getDrawable(R.mipmap.pininicial));
                openmapview.getOverlays().add(marcadorUsuarioInicio);
                openmapview.getController().animateTo(marcadorCercana);
                openmapview.getController().zoomTo(18.0);

            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The marker goes with this view's map, so the next ubicarCercana creates a new one; while
        // the view lives, the marker is reused and moved.
        marcadorUsuarioInicio = null;
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the fragment is not in front. onResume does not restart it, so a new
        // stop choice or sort option is needed to poll again.
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
        // Besides stopping polling, the sheet is collapsed and hidden, and any wait dialog is
        // dismissed. The sheet stays hidden until ubicarCercana shows it again.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void respuestaEstaciones(ResponseEstacion estacion) {
        // Only a response with e == 1 is handled. Any other value, or a null response, only hides
        // the wait dialog.
        ocultarProgressDialog();
        if (estacion != null && estacion.getE() == 1) {

            if (estacion.getData() != null) {
                ocultarProgressDialog();

                if (estacion.getData().size() > 0) {
                    ocultarProgressDialog();

                    if (contInfo != null)
                        contInfo.setVisibility(View.GONE);
                    // Markers are drawn before the list adapter is set; addMarketEstaciones also
                    // expands the sheet once all markers are added.
                    addMarketEstaciones(openmapview, estacion.getData());
                    adaptadorEstacionesCercana = new AdaptadorEstacionesCercana(getActivity(), estacion.getData(), new AdaptadorEstacionesCercana.OnClicklistener() {
                        @Override
                        public void onClic(Estacion estacion) {
                            // A list tap while offline only shows the retry warning; the stop is
                            // not selected and no polling starts.
                            if (!ConnectivityReceiver.isConnected()) {
                                mensaje();
                                ocultarProgressDialog();
                            } else {
                                if (markerClick != null && markerClick.isInfoWindowShown())
                                    markerClick.getInfoWindow().close();
                                IMapController mapController = openmapview.getController();
                                GeoPoint geoPoint = new GeoPoint(estacion.getLatitud(), estacion.getLongitud());
                                mapController.animateTo(geoPoint);
                                Position origen = Position.fromCoordinates(lonInicio, latInicio);
                                Position destino = Position.fromCoordinates(geoPoint.getLongitude(), geoPoint.getLatitude());
                                // Requests the route from the start point to the stop twice, first
                                // with the flag false and then with the flag true.
                                mapViewConfig.getRoute(origen, destino, openmapview, false);
                                Position origen1 = Position.fromCoordinates(lonInicio, latInicio);
                                Position destino1 = Position.fromCoordinates(geoPoint.getLongitude(), geoPoint.getLatitude());
                                mapViewConfig.getRoute(origen1, destino1, openmapview, true);
                                // Stored so that the sort dialog can restart polling for this same
                                // stop.
                                idEstacion = estacion.getIdEstacion();

                                if (mTimer1 != null) {
                                    mTimer1.cancel();
                                    mTimer1.purge();
                                }
                                mTimer1 = new Timer();
                                mTt1 = new TimerTask() {
                                    @Override
                                    public void run() {
                                        mTimerHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Each tick uses the id of the stop captured when it
                                                // was tapped, not the idEstacion field.
                                                presenterProximoBus.listaProximoBus(estacion.getIdEstacion());
                                            }
                                        });
                                    }
                                };
                                // This stop is polled every 20 s, compared with every 30 s after a
                                // marker tap and every 10 s after a sort choice.
                                mTimer1.schedule(mTt1, 1, 20000);

                                txtTitulo.setText(estacion.getEstacion());
                                recyclerParadasCercanas.setVisibility(View.GONE);
                                imgCerrar.setVisibility(View.VISIBLE);
                                imgFiltro.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                    if (txtTitulo != null)
                        txtTitulo.setText(getString(R.string.txt_paradas_cercanas));
                    recyclerParadasCercanas.setAdapter(adaptadorEstacionesCercana);
                } else {
                    // An e == 1 response with no stops shows the empty-state panel; the list and
                    // markers from earlier responses are left in place.
                    contInfo.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * Adds one clickable marker per stop, records each marker in markerParadas and expands the
     * sheet at the end. Nothing happens when map is null.
     */
    public void addMarketEstaciones(MapView map, List<Estacion> marke) {
        if (map != null && markerParadas != null) {
            for (final Estacion estacion : marke) {
                final Marker markeCliente = new Marker(map);
                markeCliente.setPosition(new GeoPoint(estacion.getLatitud(), estacion.getLongitud()));
                markeCliente.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                markeCliente.setTitle(getString(R.string.txt_parada));
                markeCliente.setSnippet(estacion.getEstacion());
                markeCliente.setIcon(getActivity().getResources().getDrawable(R.mipmap.parada));
                markeCliente.setDraggable(false);
                markeCliente.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        // A marker tap does what a list tap does, except that it checks no
                        // connectivity, requests no route and polls every 30 s.
                        markerClick = markeCliente;
                        markeCliente.showInfoWindow();
                        idEstacion = estacion.getIdEstacion();
                        // Any running poll is stopped, then polling starts for this stop.
                        if (mTimer1 != null) {
                            mTimer1.cancel();
                            mTimer1.purge();
                        }
                            mTimer1 = new Timer();
                            mTt1 = new TimerTask() {
                                @Override
                                public void run() {
                                    mTimerHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            presenterProximoBus.listaProximoBus(estacion.getIdEstacion());
                                        }
                                    });
                                }
                            };
                            mTimer1.schedule(mTt1, 1, 30000);
                        // The bus list is made visible here, whereas after a list tap only
                        // respuestaProximoBus makes it visible once data arrives.
                        recyclerLineaParadas.setVisibility(View.VISIBLE);
                        recyclerParadasCercanas.setVisibility(View.GONE);
                        txtTitulo.setText(estacion.getEstacion());
                        imgCerrar.setVisibility(View.VISIBLE);
                        imgFiltro.setVisibility(View.VISIBLE);
                        // 4 is STATE_COLLAPSED: a collapsed sheet is opened so that the bus list
                        // can be seen.
                        if (sheetBehavior.getState() == 4) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        // Returning true marks the tap as handled, so osmdroid's default marker
                        // click handling does not run on top of the info window shown above.
                        return true;
                    }
                });
                if (markerParadas != null){
                    map.getOverlays().add(markeCliente);
                    // The map is redrawn after each marker, so markers appear one by one as the
                    // loop runs.
                    map.invalidate();
                    markerParadas.add(markeCliente);
                }
            }
            // The sheet is expanded even when the stop list is empty, as long as map is not null.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void respuestaProximoBus(ResponseProximoBus proximoBus) {
        // Default handler for bus polls until the sort dialog replaces the presenter. A null
        // response, or any e other than 1, is ignored, and any open wait dialog stays open.
        if (proximoBus != null && proximoBus.getE() == 1) {
            ocultarProgressDialog();
            if (proximoBus.getData() != null) {
                if (proximoBus.getData().size() > 0) {
                    contInfo.setVisibility(View.GONE);
                    List<RutaEstacion> array = proximoBus.getData();
                    adaptadorProximoBus = new AdaptadorProximoBus(getActivity(), array, new AdaptadorProximoBus.OnClicklistener() {
                        @Override
                        public void onClic(RutaEstacion rutaEstacion) {

                        }
                    });
                    recyclerLineaParadas.setVisibility(View.VISIBLE);
                    recyclerLineaParadas.setAdapter(adaptadorProximoBus);
                } else {
                    recyclerLineaParadas.setVisibility(View.GONE);
                    contInfo.setVisibility(View.VISIBLE);
                }
            } else {
                ocultarProgressDialog();
                Toast.makeText(getActivity(), "No hay datos que mostrar", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * runOnUiThread lets callers on any thread show the dialog, but the fragment must be attached,
     * because getActivity() is dereferenced. Each call builds a new non-cancelable dialog and
     * stores it, so only ocultarProgressDialog or onStop can close it.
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

    public void ocultarProgressDialog() {
        // Acts only when a dialog is on screen, so repeated calls, like the three made in
        // respuestaEstaciones, do nothing after the first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Public version of the close action. It first checks connectivity: offline it only shows the
     * retry warning, and online it hides the soft keyboard and resets the panel to the nearby
     * list.
     */
    public void cerrarSnippet() {
        if (!ConnectivityReceiver.isConnected()) {
            mensaje();
            ocultarProgressDialog();
        } else {
            if (markerClick != null && markerClick.isInfoWindowShown())
                markerClick.getInfoWindow().close();
            if (openmapview != null) {
                View view = this.getActivity().getCurrentFocus();
                if (view != null) {
                    // The keyboard is hidden through the focused view's window token; when no view
                    // has focus, this step is skipped.
                    InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                IMapController mapController = openmapview.getController();
                GeoPoint geoPoint = new GeoPoint(latInicio, lonInicio);
                mapController.animateTo(geoPoint);
                Position origen = Position.fromCoordinates(lonInicio, latInicio);
                Position destino = Position.fromCoordinates(geoPoint.getLongitude(), geoPoint.getLatitude());
                mapViewConfig.getRoute(origen, destino, openmapview, false);

                txtTitulo.setText("Paradas cercanas");
                imgCerrar.setVisibility(View.GONE);
                imgFiltro.setVisibility(View.GONE);
                recyclerParadasCercanas.setVisibility(View.VISIBLE);
                contInfo.setVisibility(View.GONE);
                recyclerLineaParadas.setAdapter(null);
            }
        }
    }

    /**
     * Called from the retry button. Offline, it shows a fresh warning; online, it dismisses the
     * current one. Two retries while still offline give two successive dialogs, each replacing
     * alertDialog, until a retry finds a connection.
     */
    public void checkConnection() {
        if (!ConnectivityReceiver.isConnected()) {
            mensaje();
            ocultarProgressDialog();
        } else {
            if (alertDialog != null)
                alertDialog.dismiss();
        }
    }


    public void mensaje() {
        // Built on the fragment's activity, whose AppCompat theme and window the dialog needs.
        alertDialog = new AlertDialog.Builder(getActivity()).setTitle("Aviso")
                .setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.")
                .setCancelable(true)
                .setPositiveButton("REINTENTAR",
                        new DialogInterface.OnClickListener() {
                            // Dismissing first and then re-checking means a device that is still
                            // offline gets a new dialog rather than keeping this one.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (alertDialog != null)
                                    alertDialog.dismiss();
                                checkConnection();

                            }

                        }

                ).create();
        alertDialog.show();

    }
}
