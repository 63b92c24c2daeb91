package com.solnevel.situutpl.Clase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.solnevel.situutpl.Adaptador.AdaptadorDireccion;
import com.solnevel.situutpl.Modelo.DatosDireccion;
import com.solnevel.situutpl.Modelo.Direccion;
import com.solnevel.situutpl.Modelo.Estacion;
import com.solnevel.situutpl.Modelo.PuntoRutaAux;
import com.solnevel.situutpl.Modelo.Trayecto;
import com.solnevel.situutpl.Presenter.DireccionPresenter;
import com.solnevel.situutpl.Presenter.MapboxRequest;
import com.solnevel.situutpl.Presenter.PresenterRastreoBusViaje;
import com.solnevel.situutpl.Presenter.PresenterTrayecto;
import com.solnevel.situutpl.Presenter.PresenterViaje;
import com.solnevel.situutpl.Response.ResponseRastreoBusViaje;
import com.solnevel.situutpl.Response.ResponseTrayecto;
import com.solnevel.situutpl.Response.ResponseViaje;
import com.solnevel.situutpl.Servicio.OnComunicacionRastreoBusViaje;
import com.solnevel.situutpl.Servicio.OnComunicacionTrayecto;
import com.solnevel.situutpl.Servicio.OnComunicacionViaje;
import com.solnevel.situutpl.Util.ConnectivityReceiver;
import com.solnevel.situutpl.Util.Funciones;
import com.solnevel.situutpl.Util.MapViewConfig;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;

@RequiresApi(api = Build.VERSION_CODES.M)
public class ViajeFragment extends Fragment implements OnComunicacionTrayecto, OnComunicacionViaje, OnComunicacionRastreoBusViaje {
    @BindView(R.id.openmapview)
    MapView openmapview;
    @BindView(R.id.viewpagerRuta)
    ViewPager viewpagerRuta;
    @BindView(R.id.img_sentido)
    ImageView imgSentido;
    @BindView(R.id.txt_inicio)
    TextView txtInicio;
    @BindView(R.id.fabInicio)
    LinearLayout fabInicio;
    @BindView(R.id.txt_localizacion)
    TextView txtLocalizacion;
    @BindView(R.id.txt_destino)
    TextView txtDestino;
    @BindView(R.id.fabDestino)
    LinearLayout fabDestino;
    @BindView(R.id.img_cerrar_inicio)
    ImageView imgCerrarInicio;
    @BindView(R.id.img_cerrar_destino)
    ImageView imgCerrarDestino;
    @BindView(R.id.cont_ruta_direccion)
    CardView contRutaDireccion;
    @BindView(R.id.cont_trayecto)
    LinearLayout contTrayecto;
    @BindView(R.id.img_sentido2)
    ImageView imgSentido2;
    @BindView(R.id.nombre_ruta)
    TextView nombreRuta;
    @BindView(R.id.codigo_ruta)
    TextView codigoRuta;
    @BindView(R.id.cont_direccion_inicio_destino)
    CardView contDireccionInicioDestino;
    @BindView(R.id.cont_marcador_inicial)
    LinearLayout contMarcadorInicial;
    @BindView(R.id.cont_marcador_destino)
    LinearLayout contMarcadorDestino;
    @BindView(R.id.txt_info_tiempo)
    TextView txtInfoTiempo;
    @BindView(R.id.cont_direccion)
    LinearLayout contDireccion;
    @BindView(R.id.txt_aviso_bus)
    TextView txtAvisoBus;
    @BindView(R.id.recyclerDireccion)
    RecyclerView recyclerDireccion;
    @BindView(R.id.tiempo_arribo)
    TextView tiempoArribo;
    @BindView(R.id.txt_aprox)
    TextView txtAprox;
    @BindView(R.id.cont_trayecto_direccion)
    LinearLayout contTrayectoDireccion;
    protected double latitudInicio, longitudInicio, latitudDestino, longitudDestino;
    protected double latitudParadaInicio, longitudParadaInicio, latitudParadaDestino, longitudParadaDestino;
    protected List<Marker> marcadorUTPL = new ArrayList<>();
    protected Marker marcadorUsuarioInicial, marcadorUsuarioDestino;
    protected PresenterTrayecto presenterTrayecto;
    protected PresenterViaje presenterViaje;
    protected PresenterRastreoBusViaje presenterRastreoBusViaje;
    protected List<Trayecto> trayectoList;
    protected Trayecto trayecto;
    protected String callePrincipalInicio, calleSecundariaInicio, callePrincipalDestino, calleSecundariaDestino;
    protected Funciones funciones = new Funciones();
    protected MyViewPagerAdapter myViewPagerAdapter;
    protected LatLng[] pointsArray;
    protected List<Direccion> direccionesList = new ArrayList<>();
    protected ProgressDialog progressDialog;
    protected AdaptadorDireccion adaptadorDireccion;
    protected List<Marker> marcadorSeleccionRuta = new ArrayList<>();
    protected List<Marker> marcadorParadas = new ArrayList<>();
    protected List<Marker> marcadorRastreoBus = new ArrayList<>();
    protected double latitudUTPL = -3.987011;
    protected double longitudUTPL = -79.198717;
    protected int idRuta;
    protected int idEstacion;
    protected int sentidoRuta;
    protected double latitudSeleccionRuta, longitudSeleccionRuta;
    protected String nombreSeleccionRuta, nombreRutaSeleccionTrayecto, codigoRutaSeleccionTrayecto, colorRutaSeleccionTrayecto, paradaRutaSeleccionTrayecto;
    protected Marker markerClick;
    protected List<Position> puntos;
    private Timer mTimer1;
    private TimerTask mTt1;
    private Handler mTimerHandler = new Handler();
    protected TextView txt_tiempo;
    protected int posicionRastreoBus;
    protected IGeoPoint iGeoPointPosicionInicial, iGeoPointPosicionDestino;
    protected MapViewConfig mapViewConfig;
    protected int posicionActual = 0;
    protected AlertDialog alertDialog;
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ViajeFragment() {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_destino, container, false);
        unbinder = ButterKnife.bind(this, view);
        mapViewConfig = new MapViewConfig();
        openmapview = mapViewConfig.configure(getActivity(), openmapview, new MapboxRequest.MBTokenListener() {
            @Override
            public void status(boolean estado) {
                if (!estado)
                    openmapview.setTileSource(TileSourceFactory.MAPNIK);
            }
        });
        checkConnection();
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewpagerRuta.addOnPageChangeListener(viewPagerPageChangeListener);
        presenterRastreoBusViaje = new PresenterRastreoBusViaje(this);
        presenterTrayecto = new PresenterTrayecto(this);
        presenterViaje = new PresenterViaje(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerDireccion.setLayoutManager(linearLayoutManager);

        imgCerrarInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectivityReceiver.isConnected()) {
                    mensaje();
                    ocultarProgressDialog();
                } else {
                    if (marcadorRastreoBus != null) {
                        eliminarRastreoBus(openmapview);
                    }
                    if (markerClick != null && markerClick.isInfoWindowShown()) {
                        markerClick.getInfoWindow().close();
                    }
                    if (marcadorSeleccionRuta != null) {
                        eliminarMarcadorSeleccionRuta(openmapview);
                    }
                    if (contDireccion.getVisibility() == View.VISIBLE) {
                        contDireccion.setVisibility(View.GONE);
                        Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                        Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                        mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, false);
                        Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                        Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                        mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, false);
                        mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
                        eliminarMarcadoresParadas(openmapview);
                        if (pointsArray != null) {
                            eliminarRutaParadas(puntos);
                        }
                    }
                    if (contTrayecto.getVisibility() == View.VISIBLE) {
                        contTrayecto.setVisibility(View.GONE);
                    }
                    if (marcadorUTPL != null) {
                        eliminarMarcadorUTPL(openmapview);
                    }
                    if (marcadorUsuarioInicial != null) {
                        openmapview.getOverlays().remove(marcadorUsuarioInicial);
                        IGeoPoint mapCenter = openmapview.getMapCenter();
                        openmapview.getController().animateTo(mapCenter);
                        marcadorUsuarioInicial.setPosition((GeoPoint) mapCenter);
                        marcadorUsuarioInicial = null;
                        contMarcadorInicial.setVisibility(View.VISIBLE);
                        fabInicio.setVisibility(View.VISIBLE);
                        contMarcadorDestino.setVisibility(View.GONE);
                        fabDestino.setVisibility(View.GONE);
                    }
                    if (marcadorUsuarioDestino != null) {
                        openmapview.getOverlays().remove(marcadorUsuarioDestino);
                        IGeoPoint mapCenter = openmapview.getMapCenter();
                        openmapview.getController().animateTo(mapCenter);
                        marcadorUsuarioDestino.setPosition((GeoPoint) mapCenter);
                        marcadorUsuarioDestino = null;
                    }
                    txtDestino.setText("Destino - Selecciona tu destino");
                    txtDestino.setTextColor(Color.parseColor("#666666"));
                    imgCerrarDestino.setVisibility(View.GONE);
                }
            }
        });
        imgCerrarDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectivityReceiver.isConnected()) {
                    mensaje();
                    ocultarProgressDialog();
                } else {
                    if (marcadorRastreoBus != null) {
                        eliminarRastreoBus(openmapview);
                    }
                    if (marcadorSeleccionRuta != null) {
                        eliminarMarcadorSeleccionRuta(openmapview);
                    }
                    if (contDireccion.getVisibility() == View.VISIBLE) {
                        contDireccion.setVisibility(View.GONE);
                        Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                        Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                        mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, false);
                        Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                        Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                        mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, false);
                        mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
                        eliminarMarcadoresParadas(openmapview);
                        if (pointsArray != null) {
                            eliminarRutaParadas(puntos);
                        }
                    }
                    if (contTrayecto.getVisibility() == View.VISIBLE) {
                        contTrayecto.setVisibility(View.GONE);
                    }
                    if (marcadorUsuarioDestino != null) {
                        openmapview.getOverlays().remove(marcadorUsuarioDestino);
                        IGeoPoint mapCenter = openmapview.getMapCenter();
                        openmapview.getController().animateTo(mapCenter);
                        marcadorUsuarioDestino.setPosition((GeoPoint) mapCenter);
                        marcadorUsuarioDestino = null;
                    }
                    txtDestino.setText("Destino - Seleccina tu destino");
                    txtDestino.setTextColor(Color.parseColor("#666666"));
                    imgCerrarDestino.setVisibility(View.GONE);
                    contMarcadorDestino.setVisibility(View.VISIBLE);
                    fabDestino.setVisibility(View.VISIBLE);
                }
            }
        });

        fabInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectivityReceiver.isConnected()) {
                    mensaje();
                    ocultarProgressDialog();
                } else {
                    if (markerClick != null && markerClick.isInfoWindowShown()) {
                        markerClick.getInfoWindow().close();
                    }
                    if (marcadorSeleccionRuta != null) {
                        eliminarMarcadorSeleccionRuta(openmapview);
                    }
                    if (marcadorUTPL != null) {
                        eliminarMarcadorUTPL(openmapview);
                    }
                    if (iGeoPointPosicionInicial != null) {
                        imgCerrarDestino.setVisibility(View.GONE);
                        contMarcadorInicial.setVisibility(View.GONE);
                        latitudInicio = iGeoPointPosicionInicial.getLatitude();
                        longitudInicio = iGeoPointPosicionInicial.getLongitude();
                        fabInicio.setVisibility(View.GONE);
                        ubicarSeleccionInicio(latitudInicio, longitudInicio);
                    } else {
                        Toast.makeText(getActivity(), "Mueva el mapa y fije su posición de origen", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        fabDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posicionActual = 2;
                if (!ConnectivityReceiver.isConnected()) {
                    mensaje();
                    ocultarProgressDialog();
                } else {
                    if (markerClick != null && markerClick.isInfoWindowShown()) {
                        markerClick.getInfoWindow().close();
                    }
                    if (marcadorSeleccionRuta != null) {
                        eliminarMarcadorSeleccionRuta(openmapview);
                    }
                    if (iGeoPointPosicionDestino != null) {
                        imgCerrarDestino.setVisibility(View.VISIBLE);
                        contMarcadorDestino.setVisibility(View.GONE);
                        fabDestino.setVisibility(View.GONE);
                        latitudDestino = iGeoPointPosicionDestino.getLatitude();
                        longitudDestino = iGeoPointPosicionDestino.getLongitude();
                        ubicarSeleccionDestino(latitudDestino, longitudDestino);
                    } else {
                        Toast.makeText(getActivity(), "Mueva el mapa y fije su posición de destino", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                return false;
            }

            @Override
            public boolean longPressHelper(GeoPoint geoPoint) {
                return false;
            }
        };
        MapEventsOverlay overlayEvents = new MapEventsOverlay(mReceive);
        openmapview.getOverlays().add(overlayEvents);
        // Al soltar el mapa, el centro fija el punto de origen o destino que se esta eligiendo
        openmapview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (openmapview != null) {
                            if (contMarcadorInicial.getVisibility() == View.VISIBLE) {
                                iGeoPointPosicionInicial = openmapview.getMapCenter();
                                latitudInicio = iGeoPointPosicionInicial.getLatitude();
                                longitudInicio = iGeoPointPosicionInicial.getLongitude();
                                direccionPresenter.obtenerDireccion(iGeoPointPosicionInicial.getLatitude(), iGeoPointPosicionInicial.getLongitude());
                            } else if (contMarcadorDestino.getVisibility() == View.VISIBLE) {
                                iGeoPointPosicionDestino = openmapview.getMapCenter();
                                latitudDestino = iGeoPointPosicionDestino.getLatitude();
                                longitudDestino = iGeoPointPosicionDestino.getLongitude();
                                direccionPresenterDestino.obtenerDireccion(iGeoPointPosicionDestino.getLatitude(), iGeoPointPosicionDestino.getLongitude());
                            }
                        }
                        break;
                }
                return false;
            }
        });
        return view;
    }

    private DireccionPresenter direccionPresenter = new DireccionPresenter(new DireccionPresenter.DireccionListner() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onResponseDireccion(DatosDireccion direccion) {
            if (direccion != null) {
                String calleP, calleS;
                calleP = direccion.getSt1();
                calleS = direccion.getSt2();
                if (calleP != null && calleS != null) {
                    if (calleP.contains("Carrera") || calleP.contains("carrera")) {
                        callePrincipalInicio = calleS;
                        calleSecundariaInicio = calleP;
                    } else {
                        callePrincipalInicio = calleP;
                        calleSecundariaInicio = calleS;
                    }
                    if (calleSecundariaInicio.startsWith("I") || calleSecundariaInicio.startsWith("i")) {
                        if (callePrincipalInicio != null && calleSecundariaInicio != null) {
                            txtInicio.setText(callePrincipalInicio + " e " + calleSecundariaInicio);
                            txtInicio.setText(callePrincipalInicio + " e " + calleSecundariaInicio);
                            txtInicio.setTextColor(Color.parseColor("#333333"));
                        }
                    } else {
                        if (callePrincipalInicio != null && calleSecundariaInicio != null && txtInicio != null) {
                            txtInicio.setText(callePrincipalInicio + " y " + calleSecundariaInicio);
                            txtInicio.setText(callePrincipalInicio + " y " + calleSecundariaInicio);
                            txtInicio.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                } else if (calleP != null && calleS == null) {
                    if (callePrincipalInicio != null) {
                        callePrincipalInicio = calleP;
                        txtInicio.setText(calleP);
                        txtInicio.setText(calleP);
                        txtInicio.setTextColor(Color.parseColor("#333333"));
                    }
                } else if (calleP == null && calleS != null) {
                    if (callePrincipalInicio != null) {
                        callePrincipalInicio = calleS;
                        txtInicio.setText(calleS);
                        txtInicio.setText(calleS);
                        txtInicio.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onException() {

        }
    });

    private DireccionPresenter direccionPresenterDestino = new DireccionPresenter(new DireccionPresenter.DireccionListner() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onResponseDireccion(DatosDireccion direccion) {
            if (direccion != null) {
                String calleP, calleS;
                calleP = direccion.getSt1();
                calleS = direccion.getSt2();
                if (calleP != null && calleS != null) {
                    if (calleP.contains("Carrera") || calleP.contains("carrera")) {
                        callePrincipalDestino = calleS;
                        calleSecundariaDestino = calleP;
                    } else {
                        callePrincipalDestino = calleP;
                        calleSecundariaDestino = calleS;
                    }
                    if (calleSecundariaDestino.startsWith("I") || calleSecundariaDestino.startsWith("i")) {
                        if (callePrincipalDestino != null && calleSecundariaDestino != null) {
                            txtDestino.setText(callePrincipalDestino + " e " + calleSecundariaDestino);
                            txtDestino.setText(callePrincipalDestino + " e " + calleSecundariaDestino);
                            txtDestino.setTextColor(Color.parseColor("#333333"));
                        }
                    } else {
                        if (callePrincipalDestino != null && calleSecundariaDestino != null) {
                            txtDestino.setText(callePrincipalDestino + " y " + calleSecundariaDestino);
                            txtDestino.setText(callePrincipalDestino + " y " + calleSecundariaDestino);
                            txtDestino.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                } else if (calleP != null && calleS == null) {
                    if (callePrincipalDestino != null) {
                        callePrincipalDestino = calleP;
                        txtDestino.setText(calleP);
                        txtDestino.setText(calleP);
                        txtDestino.setTextColor(Color.parseColor("#333333"));
                    }
                } else if (calleP == null && calleS != null) {
                    if (callePrincipalDestino != null) {
                        callePrincipalDestino = calleS;
                        txtDestino.setText(calleS);
                        txtDestino.setText(calleS);
                        txtDestino.setTextColor(Color.parseColor("#333333"));
                    }
                }
            }
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onException() {

        }
    });

    public static boolean esTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void ubicarViaje(LatLng latLng) {
        if (openmapview != null) {
            mostrarDialog("Espere por favor...");

            if(markerClick!=null&&markerClick.isInfoWindowShown()){
                markerClick.getInfoWindow().close();
            }

            if (marcadorSeleccionRuta != null) {
                eliminarMarcadorSeleccionRuta(openmapview);
            }
            if (contTrayecto.getVisibility() == View.VISIBLE) {
                contTrayecto.setVisibility(View.GONE);
            }
            if (contMarcadorInicial.getVisibility() == View.VISIBLE) {
                contMarcadorInicial.setVisibility(View.GONE);
                fabInicio.setVisibility(View.GONE);
            }
            if (contMarcadorDestino.getVisibility() == View.VISIBLE) {
                contMarcadorDestino.setVisibility(View.GONE);
                fabDestino.setVisibility(View.GONE);
            }
            if (marcadorUsuarioInicial != null) {
                openmapview.getOverlays().remove(marcadorUsuarioInicial);
                IGeoPoint mapCenter = openmapview.getMapCenter();
                openmapview.getController().animateTo(mapCenter);
                marcadorUsuarioInicial.setPosition((GeoPoint) mapCenter);
                marcadorUsuarioInicial = null;
                openmapview.getController().setZoom(18d);
            }
            if (marcadorUsuarioDestino != null) {
                openmapview.getOverlays().remove(marcadorUsuarioDestino);
                IGeoPoint mapCenter = openmapview.getMapCenter();
                openmapview.getController().animateTo(mapCenter);
                marcadorUsuarioDestino.setPosition((GeoPoint) mapCenter);
                marcadorUsuarioDestino = null;
                openmapview.getController().setZoom(18d);
            }

            GeoPoint geoPointInicial = new GeoPoint(latLng.latitude, latLng.longitude);
            latitudInicio = geoPointInicial.getLatitude();
            longitudInicio = geoPointInicial.getLongitude();

            Location locationA = new Location("Mi ubicación");
            Location locationB = new Location("UTPL");
            locationA.setLatitude(latitudInicio);
            locationA.setLongitude(longitudInicio);
            locationB.setLatitude(latitudUTPL);
            locationB.setLongitude(longitudUTPL);

            if (marcadorUsuarioInicial != null) {
                imgCerrarInicio.setImageResource(R.mipmap.cerrar_azul);
                openmapview.getController().animateTo(geoPointInicial);
                marcadorUsuarioInicial.setPosition(geoPointInicial);
            } else {
                imgCerrarInicio.setImageResource(R.mipmap.cerrar_azul);
                marcadorUsuarioInicial = new Marker(openmapview);
                marcadorUsuarioInicial.setTitle("Mi posicion actual");
                marcadorUsuarioInicial.setPosition(geoPointInicial);
                openmapview.getController().animateTo(geoPointInicial);
                marcadorUsuarioInicial.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                marcadorUsuarioInicial.setIcon(getResources().getDrawable(R.mipmap.pininicial));
                openmapview.getOverlays().add(marcadorUsuarioInicial);

            }
            if (locationA.distanceTo(locationB) >= 400) {
                posicionActual = 1;
                direccionPresenter.obtenerDireccion(latLng.latitude, latLng.longitude);
                ocultarProgressDialog();
                txtDestino.setText("Universidad Técnica Particular de Loja");
                txtDestino.setTextColor(Color.parseColor("#333333"));
                imgCerrarDestino.setVisibility(View.GONE);
                imgCerrarInicio.setVisibility(View.VISIBLE);
                latitudDestino = -3.987011;
                longitudDestino = -79.198717;
                addMarcadorDestinoUTPL(openmapview, latitudUTPL, longitudUTPL);
                if (presenterTrayecto != null) {
                    presenterTrayecto.listaTrayecto(45, latitudInicio, longitudInicio, latitudUTPL, longitudUTPL, 1000, 1000);
                }
            } else{
                posicionActual = 2;
                ocultarProgressDialog();
                txtInicio.setText("Universidad Técnica Particular de Loja");
                txtInicio.setTextColor(Color.parseColor("#333333"));
                imgCerrarInicio.setVisibility(View.GONE);
                contMarcadorDestino.setVisibility(View.VISIBLE);
                fabDestino.setVisibility(View.VISIBLE);
            }
        }
    }

    public void ubicarSeleccionInicio(double latitud, double longitud) {
        if (openmapview != null) {
            if (fabInicio.getVisibility() != View.VISIBLE) {

                GeoPoint geoPointInicial = new GeoPoint(latitud, longitud);
                latitudInicio = geoPointInicial.getLatitude();
                longitudInicio = geoPointInicial.getLongitude();

                Location locationA = new Location("Mi ubicación");
                Location locationB = new Location("UTPL");
                locationA.setLatitude(latitudInicio);
                locationA.setLongitude(longitudInicio);
                locationB.setLatitude(latitudUTPL);
                locationB.setLongitude(longitudUTPL);

                if (marcadorUsuarioInicial != null) {
                    imgCerrarInicio.setImageResource(R.mipmap.cerrar_azul);
                    openmapview.getController().animateTo(geoPointInicial);
                    marcadorUsuarioInicial.setPosition(geoPointInicial);
                } else {
                    imgCerrarInicio.setImageResource(R.mipmap.cerrar_azul);
                    marcadorUsuarioInicial = new Marker(openmapview);
                    marcadorUsuarioInicial.setTitle("Mi posición actual");
                    marcadorUsuarioInicial.setPosition(geoPointInicial);
                    openmapview.getController().animateTo(geoPointInicial);
                    marcadorUsuarioInicial.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    marcadorUsuarioInicial.setIcon(getResources().getDrawable(R.mipmap.pininicial));
                    openmapview.getOverlays().add(marcadorUsuarioInicial);

                }
                if (locationA.distanceTo(locationB) >= 400) {
                    posicionActual = 1;
                    direccionPresenter.obtenerDireccion(latitud, longitud);
                    txtDestino.setText("Universidad Técnica Particular de Loja");
                    txtDestino.setTextColor(Color.parseColor("#333333"));
                    imgCerrarDestino.setVisibility(View.GONE);
                    imgCerrarInicio.setVisibility(View.VISIBLE);
                    latitudDestino = -3.987011;
                    longitudDestino = -79.198717;
                    addMarcadorDestinoUTPL(openmapview, latitudUTPL, longitudUTPL);
                    presenterTrayecto.listaTrayecto(45, latitudInicio, longitudInicio, latitudUTPL, longitudUTPL, 1000, 1000);
                } else {
                    posicionActual = 2;
                    txtInicio.setText("Universidad Técnica Particular de Loja");
                    txtInicio.setTextColor(Color.parseColor("#333333"));
                    imgCerrarInicio.setVisibility(View.GONE);
                    contMarcadorDestino.setVisibility(View.VISIBLE);
                    fabDestino.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void ubicarSeleccionDestino(double latitud, double longitud) {
        if (openmapview != null) {
            posicionActual = 2;
            if (fabDestino.getVisibility() != View.VISIBLE) {
                GeoPoint geoPointInicial = new GeoPoint(latitud, longitud);
                if (marcadorUsuarioDestino != null) {
                    imgCerrarDestino.setImageResource(R.mipmap.cerrar_azul);
                    openmapview.getController().animateTo(geoPointInicial);
                    marcadorUsuarioDestino.setPosition(geoPointInicial);
                    presenterTrayecto.listaTrayecto(45, latitudInicio, longitudInicio, latitudDestino, longitudDestino, 400, 1000);
                } else {
                    imgCerrarDestino.setImageResource(R.mipmap.cerrar_azul);
                    marcadorUsuarioDestino = new Marker(openmapview);
                    marcadorUsuarioDestino.setTitle("Mi destino");
                    marcadorUsuarioDestino.setPosition(geoPointInicial);
                    openmapview.getController().animateTo(geoPointInicial);
                    marcadorUsuarioDestino.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    marcadorUsuarioDestino.setIcon(getResources().getDrawable(R.mipmap.pindestino));
                    openmapview.getOverlays().add(marcadorUsuarioDestino);
                    presenterTrayecto.listaTrayecto(45, latitudInicio, longitudInicio, latitudDestino, longitudDestino, 400, 1000);
                }

            }

        }
    }


    public void addMarcadorDestinoUTPL(MapView mapView, double latitud, double longitud) {
        if (mapView != null && marcadorUTPL != null) {
            Marker marker = new Marker(mapView);
            marker.setPosition(new GeoPoint(latitud, longitud));
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setIcon(getActivity().getResources().getDrawable(R.mipmap.pindestino));
            marker.setTitle("Destino final");
            marker.setSnippet("Universidad Técnica Particular de Loja");
            marker.setDraggable(false);
            marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    markerClick = marker;
                    marker.showInfoWindow();
                    return true;
                }
            });
            mapView.getOverlays().add(marker);
            mapView.invalidate();
            marcadorUTPL.add(marker);
        }
    }

    public void eliminarMarcadorUTPL(MapView mapView) {
        if (mapView != null && marcadorUTPL.size() > 0) {
            mapView.getOverlays().removeAll(marcadorUTPL);
            mapView.invalidate();
            marcadorUTPL.clear();
        }
    }

    public void addMarcadorSeleccionRuta(MapView mapView, double latitud, double longitud, String parada, int idRuta) {
        if (mapView != null && marcadorSeleccionRuta != null) {
            List<GeoPoint> gestures = new ArrayList<>();
            gestures.add(new GeoPoint(latitud, longitud));
            if (marcadorUsuarioInicial != null) {
                gestures.add(marcadorUsuarioInicial.getPosition());
            }
            Marker marker = new Marker(mapView);
            marker.setPosition(new GeoPoint(latitud, longitud));
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setIcon(getActivity().getResources().getDrawable(R.mipmap.parada));
            marker.setTitle("Parada");
            marker.setSnippet(parada);
            marker.setDraggable(false);
            marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    markerClick = marker;
                    marker.showInfoWindow();
                    return true;
                }
            });
            mapView.getOverlays().add(marker);
            mapView.invalidate();
            marcadorSeleccionRuta.add(marker);
            final BoundingBox boundingBox = BoundingBox.fromGeoPoints(gestures);
            openmapview.zoomToBoundingBox(boundingBox, false);
            openmapview.getController().zoomTo((openmapview.getZoomLevel() - 1.0));
        }
    }

    public void eliminarMarcadorSeleccionRuta(MapView mapView) {
        if (mapView != null && marcadorSeleccionRuta.size() > 0) {
            mapView.getOverlays().removeAll(marcadorSeleccionRuta);
            mapView.invalidate();
            marcadorSeleccionRuta.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void respuestaTrayecto(ResponseTrayecto trayecto) {
        if (trayecto != null) {
            Log.e("Prueba", "" + trayecto.getEn());
            if (trayecto.getE() == 1) {
                ocultarProgressDialog();
                if (contDireccion != null) {
                    if (contDireccion.getVisibility() == View.VISIBLE) {
                        contTrayecto.setVisibility(View.GONE);
                    } else {
                        if (contTrayecto != null && contTrayecto.getVisibility() != View.VISIBLE) {
                            contTrayecto.setVisibility(View.VISIBLE);
                            trayectoList = trayecto.getData();
                            posicionRastreoBus = 0;
                            nombreSeleccionRuta = String.valueOf(trayectoList.get(0).getParadaIni().getEstacion());
                            idRuta = trayectoList.get(0).getRuta().getIdRuta();
                            idEstacion = trayectoList.get(0).getParadaIni().getIdEstacion();
                            addMarcadorSeleccionRuta(openmapview, trayectoList.get(0).getParadaIni().getLatitud(), trayectoList.get(0).getParadaIni().getLongitud(), nombreSeleccionRuta, idRuta);
                            // Crear nuevo Timer para haer el rastreo de busessss
                            if (mTimer1 != null) {
                                mTimer1.cancel();
                                mTimer1.purge();
                            }
                            mTimer1 = new Timer();
                            mTt1 = new TimerTask() {
                                public void run() {
                                    mTimerHandler.post(new Runnable() {
                                        public void run() {
                                            presenterRastreoBusViaje.rastreoBusViaje(trayectoList.get(0).getParadaIni().getIdEstacion(), trayectoList.get(0).getRuta().getIdRuta());
                                        }
                                    });
                                }
                            };
                            mTimer1.schedule(mTt1, 1, 10000);

                            if (trayectoList != null && trayectoList.size() > 0) {
                                viewpagerRuta.setAdapter(myViewPagerAdapter);
                            }
                        }
                    }
                }
            } else {
                ocultarProgressDialog();
                if (contTrayecto != null) {
                    contTrayecto.setVisibility(View.GONE);
                    alertDialog = dialogInformacion(trayecto.getMsj());
                    alertDialog.show();
                }
            }
        } else {
            ocultarProgressDialog();
        }
    }

    @Override
    public void respuetaViaje(ResponseViaje viaje) {
        if (viaje != null) {
            if (viaje.getE() == 1) {
                if (contTrayecto != null) {
                    contTrayecto.setVisibility(View.GONE);
                }
                if (contDireccion != null) {
                    contDireccion.setVisibility(View.VISIBLE);
                }
                if (contRutaDireccion != null) {
                    contRutaDireccion.setVisibility(View.VISIBLE);
                }
                if (contDireccionInicioDestino != null) {
                    contDireccionInicioDestino.setVisibility(View.GONE);
                }

                direccionesList = viaje.getData();

                latitudParadaInicio = direccionesList.get(0).getLatFin();
                longitudParadaInicio = direccionesList.get(0).getLonFin();
                latitudParadaDestino = direccionesList.get(direccionesList.size() - 1).getLatFin();
                longitudParadaDestino = direccionesList.get(direccionesList.size() - 1).getLonFin();
                nombreRuta.setText(nombreRutaSeleccionTrayecto);
                codigoRuta.setText(codigoRutaSeleccionTrayecto);
                contTrayectoDireccion.setBackgroundColor(Color.parseColor(colorRutaSeleccionTrayecto));
                if (sentidoRuta == 0) {
                    imgSentido2.setImageResource(R.mipmap.circuito);
                } else if (sentidoRuta == 1) {
                    imgSentido2.setImageResource(R.mipmap.bussubida);
                } else if (sentidoRuta == 2) {
                    imgSentido2.setImageResource(R.mipmap.busbajada);
                } else {
                    imgSentido2.setImageResource(R.mipmap.linea_blanco);
                }
                if (paradaRutaSeleccionTrayecto.equalsIgnoreCase("UNIVERSIDAD UTPL")) {
                    txtInfoTiempo.setText("Bus sale en:");
                } else {
                    txtInfoTiempo.setText("Bus pasa en:");
                }

                Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, true);

                Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, true);

                IGeoPoint posicionMarcador = openmapview.getMapCenter();
                openmapview.getController().animateTo(posicionMarcador);
                openmapview.getController().setZoom(14.5d);

                for (Direccion direccion : direccionesList) {
                    if (direccion.getTt() == 2) {
                        puntos = new ArrayList<>();
                        for (PuntoRutaAux ruta : direccion.getTrazadoRuta()) {
                            Position punto = Position.fromCoordinates(ruta.getLon(), ruta.getLat(), '\u0000');
                            puntos.add(punto);
                        }
                        tiempoArribo.setText(funciones.tiempoArriboDireccion(direccion.getVehiculo().getTiempo()));
//                      Dibujar ruta con las paradas.
                        dibujarRutaParadas(puntos);
//                      Añadir marcadores de estaciones.
                        addMarketEstaciones(openmapview, direccion.getParadas());
                    }
                }
                adaptadorDireccion = new AdaptadorDireccion(getActivity(), direccionesList, new AdaptadorDireccion.OnClicklistener() {
                    @Override
                    public void onClic(Direccion direccion) {

                    }
                }, new AdaptadorDireccion.OnClicklistenerCerrar() {
                    @Override
                    public void onClicCerrar(Direccion direccion) {
                        if (mTimer1 != null) {
                            mTimer1.cancel();
                            mTimer1.purge();
                        }
                        if (marcadorParadas != null) {
                            eliminarMarcadoresParadas(openmapview);
                        }
                        if (marcadorRastreoBus != null) {
                            eliminarRastreoBus(openmapview);
                        }
                        if(markerClick!=null&&markerClick.isInfoWindowShown()){
                            markerClick.getInfoWindow().close();
                        }
                        if (contDireccion != null) {
                            contDireccion.setVisibility(View.GONE);
                        }
                        if (contTrayecto != null) {
                            contTrayecto.setVisibility(View.VISIBLE);
                        }

                        if (contRutaDireccion != null) {
                            contRutaDireccion.setVisibility(View.GONE);
                        }
                        if (contDireccionInicioDestino != null) {
                            contDireccionInicioDestino.setVisibility(View.VISIBLE);
                        }
                        Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                        Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                        mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, false);
                        Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                        Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                        mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, false);
                        mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
                        eliminarMarcadoresParadas(openmapview);
                        if (marcadorSeleccionRuta != null) {
                            eliminarMarcadorSeleccionRuta(openmapview);
                        }
                        addMarcadorSeleccionRuta(openmapview, latitudSeleccionRuta, longitudSeleccionRuta, nombreSeleccionRuta, idRuta);

                        if (mTimer1 != null) {
                            mTimer1.cancel();
                            mTimer1.purge();
                        }
                        mTimer1 = new Timer();
                        mTt1 = new TimerTask() {
                            public void run() {
                                mTimerHandler.post(new Runnable() {
                                    public void run() {
                                        presenterRastreoBusViaje.rastreoBusViaje(idEstacion, idRuta);
                                    }
                                });
                            }
                        };
                        mTimer1.schedule(mTt1, 1, 10000);
                    }
                });
                recyclerDireccion.setAdapter(adaptadorDireccion);
            }
        }
    }

    public AlertDialog dialogInformacion(String mensaje) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_informacion, null);
        ImageView imgCerrar = (ImageView) view.findViewById(R.id.img_cerra);
        TextView txtMensaje = (TextView) view.findViewById(R.id.txt_mensaje);
        txtMensaje.setText(mensaje);
        imgCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                if (marcadorRastreoBus != null) {
                    eliminarRastreoBus(openmapview);
                }
                if(markerClick!=null&&markerClick.isInfoWindowShown()){
                    markerClick.getInfoWindow().close();
                }
                if (marcadorSeleccionRuta != null) {
                    eliminarMarcadorSeleccionRuta(openmapview);
                }
                if (contDireccion.getVisibility() == View.VISIBLE) {
                    contDireccion.setVisibility(View.GONE);
                    Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                    Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                    mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, false);
                    Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                    Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                    mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, false);
                    mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
                    eliminarMarcadoresParadas(openmapview);
                    if (pointsArray != null) {
                        eliminarRutaParadas(puntos);
                    }
                }
                if (contTrayecto.getVisibility() == View.VISIBLE) {
                    contTrayecto.setVisibility(View.GONE);
                }
                if (marcadorUTPL != null) {
                    eliminarMarcadorUTPL(openmapview);
                }
                if (marcadorUsuarioInicial != null) {
                    openmapview.getOverlays().remove(marcadorUsuarioInicial);
                    IGeoPoint mapCenter = openmapview.getMapCenter();
                    openmapview.getController().animateTo(mapCenter);
                    marcadorUsuarioInicial.setPosition((GeoPoint) mapCenter);
                    marcadorUsuarioInicial = null;
                    if (posicionActual == 1) {
                        contMarcadorInicial.setVisibility(View.VISIBLE);
                        fabInicio.setVisibility(View.VISIBLE);
                    } else if (posicionActual == 2) {
                        contMarcadorDestino.setVisibility(View.VISIBLE);
                        fabDestino.setVisibility(View.VISIBLE);
                    }
                }
                if (marcadorUsuarioDestino != null) {
                    openmapview.getOverlays().remove(marcadorUsuarioDestino);
                    IGeoPoint mapCenter = openmapview.getMapCenter();
                    openmapview.getController().animateTo(mapCenter);
                    marcadorUsuarioDestino.setPosition((GeoPoint) mapCenter);
                    marcadorUsuarioDestino = null;
                }
                txtDestino.setText("Destino - Selecciona tu destino");
                txtDestino.setTextColor(Color.parseColor("#666666"));
                imgCerrarDestino.setVisibility(View.GONE);
            }
        });
        builder.setView(view);
        return builder.create();
    }

    /*
    * proceso para dibujar rutas
    * */
    private void dibujarRutaParadas(List<Position> positionsUbicacion) {
        if (!positionsUbicacion.isEmpty()) {
            pointsArray = new LatLng[positionsUbicacion.size()];
            for (int j = 0; j < positionsUbicacion.size(); j++) {
                pointsArray[j] = new LatLng(positionsUbicacion.get(j).getLatitude(), positionsUbicacion.get(j).getLongitude());
            }
            mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, true);
        }
    }

    private void eliminarRutaParadas(List<Position> position) {
        if (!position.isEmpty()) {
            pointsArray = new LatLng[position.size()];
            for (int j = 0; j < position.size(); j++) {
                pointsArray[j] = new LatLng(position.get(j).getLatitude(), position.get(j).getLongitude());
            }
            mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
        }
    }

    public void addMarketEstaciones(MapView mapView, List<Estacion> estaciones) {
        if (mapView != null && marcadorParadas != null) {
            for (Estacion estacion : estaciones) {
                Marker marker = new Marker(mapView);
                marker.setPosition(new GeoPoint(estacion.getLatitud(), estacion.getLongitud()));
                marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                marker.setIcon(getActivity().getResources().getDrawable(R.mipmap.parada));
                marker.setTitle("Parada");
                marker.setSnippet(estacion.getEstacion());
                marker.setDraggable(false);
                marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker, MapView mapView) {
                        marker.showInfoWindow();
                        return true;
                    }
                });
                mapView.getOverlays().add(marker);
                mapView.invalidate();
                marcadorParadas.add(marker);
            }

        }
    }

    public void eliminarMarcadoresParadas(MapView mapView) {
        if (mapView != null && marcadorParadas.size() > 0) {
            mapView.getOverlays().removeAll(marcadorParadas);
            mapView.invalidate();
            marcadorParadas.clear();
        }
    }

    public void cerrarContDirecciones() {
        if (contDireccion != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (contDireccion.getVisibility() == View.VISIBLE) {
                contDireccion.setVisibility(View.GONE);
                contRutaDireccion.setVisibility(View.GONE);
                contDireccionInicioDestino.setVisibility(View.VISIBLE);
                if (marcadorParadas != null) {
                    eliminarMarcadoresParadas(openmapview);
                }
                Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, false);
                Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, false);
                mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
            }
        }
    }

    /*
    * Poder visualizar el rastreo actual de bus (ayudante)
    * */
    @Override
    public void respuestaRastreoBusViaje(ResponseRastreoBusViaje rastreoBusViaje) {
        if (rastreoBusViaje != null) {
            if (rastreoBusViaje.getE() == 1) {
                if (rastreoBusViaje.getData() != null) {
                    if (marcadorRastreoBus != null) {
                        eliminarRastreoBus(openmapview);
                    }
                    if (txtAvisoBus != null) {
                        txtAvisoBus.setVisibility(View.GONE);
                    }
                    if (rastreoBusViaje.getData().getTiempo() != 0) {
                        if (tiempoArribo != null) {
                            tiempoArribo.setText(funciones.tiempoArriboDireccion(rastreoBusViaje.getData().getTiempo()));
                        }
                    } else {
                        tiempoArribo.setText("--");
                        txtAprox.setVisibility(View.GONE);
                    }
                    trayectoList.get(posicionRastreoBus).settProximoVehiculo(rastreoBusViaje.getData().getTiempo());
                    myViewPagerAdapter.notifyDataSetChanged();
                    if (viewpagerRuta != null) {
                        viewpagerRuta.setAdapter(myViewPagerAdapter);
                        viewpagerRuta.setCurrentItem(posicionRastreoBus);
                    }
                    if (rastreoBusViaje.getData().getLatitud() != 0 && rastreoBusViaje.getData().getLongitud() != 0)
                        addMarcadorRastreoRuta(openmapview, rastreoBusViaje.getData().getLatitud(), rastreoBusViaje.getData().getLongitud(), rastreoBusViaje.getData().getRegistro());
                    else if (marcadorRastreoBus != null) {
                        eliminarRastreoBus(openmapview);
                    }
                } else {
                    if (marcadorRastreoBus != null) {
                        eliminarRastreoBus(openmapview);
                    }
                    txtAvisoBus.setVisibility(View.VISIBLE);
                }
            } else {
                if (marcadorRastreoBus != null) {
                    eliminarRastreoBus(openmapview);
                }
            }

        }
    }

    public void addMarcadorRastreoRuta(MapView mapView, double latitud, double longitud, String registro) {
        if (mapView != null && marcadorRastreoBus != null) {
            Marker marker = new Marker(mapView);
            marker.setPosition(new GeoPoint(latitud, longitud));
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setIcon(getActivity().getResources().getDrawable(R.mipmap.rastreo));
            marker.setTitle("Bus");
            marker.setSnippet(registro);
            marker.setDraggable(false);
            marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    markerClick = marker;
                    marker.showInfoWindow();
                    return true;
                }
            });
            mapView.getOverlays().add(marker);
            mapView.invalidate();
            marcadorRastreoBus.add(marker);
        }
    }

    public void eliminarRastreoBus(MapView mapView) {
        if (mapView != null && marcadorRastreoBus.size() > 0) {
            mapView.getOverlays().removeAll(marcadorRastreoBus);
            mapView.invalidate();
            marcadorRastreoBus.clear();
        }
    }

    public void mostrarDialog(final String elemento) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(elemento);
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

            }
        });
    }

    public void ocultarProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (posicionRastreoBus == viewpagerRuta.getCurrentItem()) {
                return;
            }
            if(markerClick!=null&&markerClick.isInfoWindowShown()){
                markerClick.getInfoWindow().close();
            }
            if (marcadorSeleccionRuta != null) {
                eliminarMarcadorSeleccionRuta(openmapview);
            }
            addMarcadorSeleccionRuta(openmapview, trayectoList.get(position).getParadaIni().getLatitud(), trayectoList.get(position).getParadaIni().getLongitud(), nombreSeleccionRuta, trayectoList.get(position).getRuta().getIdRuta());
            nombreSeleccionRuta = String.valueOf(trayectoList.get(position).getParadaIni().getEstacion());
            posicionRastreoBus = position;
            if (mTimer1 != null) {
                mTimer1.cancel();
                mTimer1.purge();
            }
            mTimer1 = new Timer();
            mTt1 = new TimerTask() {
                public void run() {
                    mTimerHandler.post(new Runnable() {
                        public void run() {
                            presenterRastreoBusViaje.rastreoBusViaje(trayectoList.get(position).getParadaIni().getIdEstacion(), trayectoList.get(position).getRuta().getIdRuta());
                        }
                    });
                }
            };
            mTimer1.schedule(mTt1, 1, 10000);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_rutas, container, false);
            final TextView txt_codigo_linea = (TextView) view.findViewById(R.id.txt_codigo_linea);
            final TextView txt_linea = (TextView) view.findViewById(R.id.txt_linea);
            txt_tiempo = (TextView) view.findViewById(R.id.txt_tiempo);
            TextView txtDescTiempo = (TextView) view.findViewById(R.id.txt_desc_tiempo);
            TextView txtTiempoViaje = (TextView) view.findViewById(R.id.txt_tiempo_viaje);
            final TextView txt_estacion = (TextView) view.findViewById(R.id.txt_estacion);
            TextView txtDistanciaEstacion = (TextView) view.findViewById(R.id.txt_distancia_estacion);
            ImageView imgSiguiente = (ImageView) view.findViewById(R.id.img_siguiente);
            ImageView imgSentido = (ImageView) view.findViewById(R.id.img_sentido);
            LinearLayout contRuta = (LinearLayout) view.findViewById(R.id.cont_ruta);
            trayecto = trayectoList.get(position);

            txt_codigo_linea.setText(trayecto.getRuta().getCodigo());
            txt_linea.setText(trayecto.getRuta().getRuta());

            if (trayecto.getParadaIni().getEstacion().trim().equalsIgnoreCase("UNIVERSIDAD UTPL")) {
                txtDescTiempo.setText("Bus sale en:");
            } else {
                txtDescTiempo.setText("Bus pasa en:");
            }

            if (trayecto.getRuta().getSentido() == 0) {
                imgSentido.setImageResource(R.mipmap.circuito);
            } else if (trayecto.getRuta().getSentido() == 1) {
                imgSentido.setImageResource(R.mipmap.bussubida);
            } else if (trayecto.getRuta().getSentido() == 2) {
                imgSentido.setImageResource(R.mipmap.busbajada);
            } else {
                imgSentido.setImageResource(R.mipmap.linea_blanco);
            }
            txt_tiempo.setText(funciones.tiempoArribo(trayecto.gettProximoVehiculo()));
            txt_estacion.setText(trayecto.getParadaIni().getEstacion());
            txtTiempoViaje.setText(String.valueOf(trayecto.gettViaje() / 60) + " min. aprox.");
            txtDistanciaEstacion.setText(String.valueOf((String.format("%.0f", funciones.calculoDistancia(latitudInicio, longitudInicio, trayecto.getParadaIni().getLatitud(), trayecto.getParadaIni().getLongitud())) + " m")));
            if (trayectoList.size() > 1) {
                imgSiguiente.setImageResource(R.mipmap.right);
                if (position == trayectoList.size() - 1) {
                    imgSiguiente.setImageResource(R.mipmap.left);
                }
            } else if (trayectoList.size() == 1) {
                imgSiguiente.setVisibility(View.GONE);
            }

            contRuta.setBackgroundColor(Color.parseColor(trayecto.getRuta().getColor()));
            txt_linea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ConnectivityReceiver.isConnected()) {
                        mensaje();
                        ocultarProgressDialog();
                    } else {
                        if(markerClick!=null&&markerClick.isInfoWindowShown()){
                            markerClick.getInfoWindow().close();
                        }

                        latitudSeleccionRuta = trayectoList.get(position).getParadaIni().getLatitud();
                        longitudSeleccionRuta = trayectoList.get(position).getParadaIni().getLongitud();
                        idRuta = trayectoList.get(position).getRuta().getIdRuta();
                        idEstacion = trayectoList.get(position).getParadaIni().getIdEstacion();
                        nombreRutaSeleccionTrayecto = txt_linea.getText().toString().trim();
                        codigoRutaSeleccionTrayecto = txt_codigo_linea.getText().toString().trim();
                        colorRutaSeleccionTrayecto = trayectoList.get(position).getRuta().getColor();
                        sentidoRuta = trayectoList.get(position).getRuta().getSentido();
                        paradaRutaSeleccionTrayecto = txt_estacion.getText().toString().trim();
                        Position destinoFinal = Position.fromCoordinates(longitudDestino, latitudDestino, '\u0000');
                        Position primeraParadaDestino = Position.fromCoordinates(longitudParadaDestino, latitudParadaDestino, '\u0000');
                        mapViewConfig.getRouteCaminandoParadaDestino(destinoFinal, primeraParadaDestino, openmapview, false);
                        Position origen = Position.fromCoordinates(longitudInicio, latitudInicio, '\u0000');
                        Position segundaParadaInicio = Position.fromCoordinates(longitudParadaInicio, latitudParadaInicio, '\u0000');
                        mapViewConfig.getRouteCaminandoPrimeraParada(origen, segundaParadaInicio, openmapview, false);
                        mapViewConfig.trazarRutaDireccion(openmapview, pointsArray, false);
                        eliminarMarcadoresParadas(openmapview);
                        if (pointsArray != null) {
                            eliminarRutaParadas(puntos);
                        }
                        if (marcadorSeleccionRuta != null) {
                            eliminarMarcadorSeleccionRuta(openmapview);
                        }

                        if (mTimer1 != null) {
                            mTimer1.cancel();
                            mTimer1.purge();
                        }
                        posicionRastreoBus = position;
                        mTimer1 = new Timer();
                        mTt1 = new TimerTask() {
                            public void run() {
                                mTimerHandler.post(new Runnable() {
                                    public void run() {
                                        presenterRastreoBusViaje.rastreoBusViaje(trayectoList.get(position).getParadaIni().getIdEstacion(), trayectoList.get(position).getRuta().getIdRuta());
                                    }
                                });
                            }
                        };
                        mTimer1.schedule(mTt1, 1, 10000);
                        presenterViaje.listaViaje(trayectoList.get(position).getRuta().getIdRuta(), trayectoList.get(position).getRutaFin().getIdRuta(), trayectoList.get(position).getParadaIni().getIdEstacion(), trayectoList.get(position).getParadaFin().getIdEstacion(), latitudInicio, longitudInicio, latitudDestino, longitudDestino);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return trayectoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == (View) obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
    }

    public void checkConnection() {
        if (!ConnectivityReceiver.isConnected()) {
            mensaje();
            ocultarProgressDialog();
        } else {
            ((MapActivity) getActivity()).centrarUbicacionGps();
        }
    }

    public void mensaje() {
        new AlertDialog.Builder(this.getActivity())
                .setTitle("Aviso")
                .setMessage("No se pudo realizar la consulta, revise su conexión e intente nuevamente.")
                .setCancelable(false)
                .setPositiveButton("REINTENTAR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                checkConnection();
                            }
                        }
                )
                .setNegativeButton("SALIR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }
                )
                .show();
    }

}
