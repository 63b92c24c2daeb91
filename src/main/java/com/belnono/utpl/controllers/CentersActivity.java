/*
 * Shows a map of centers and frames the camera on those nearest the user, a searched address, or a
 * province or country chosen from a list. onCreate binds the views, asks for the map
 * asynchronously and builds the location request and the Play services client. onResume connects
 * the client, and onConnected or either location listener passes a position to getAddress.
 * getAddress downloads the full center list once through CentersTask, indexes it, paints the
 * markers and frames the nearest centers. Later positions from address search or the my-location
 * button go through NearCentersTask and only reframe the existing markers. onPause stops location
 * updates and cancels whichever of the three tasks is still running.
 */
package com.belnono.utpl.controllers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.CommonUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.Center;
import com.belnono.utpl.models.CenterResult;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.NearCenter;
import com.belnono.utpl.models.Province;
import com.belnono.utpl.tasks.AddressSearchTask;
import com.belnono.utpl.tasks.CentersTask;
import com.belnono.utpl.tasks.NearCentersTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Actividad de la Opción - Centros UTPL
 */

public class CentersActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, CentersListFragment.OnFragmentListClickListener {

    /**
     * Tag for the country-list fragment that onClickCountry and the no-results dialog add over the
     * map container.
     */
    public static final String COUNTRY = "country";
    /**
     * Zoom level used instead of bounds whenever exactly one center is to be framed.
     */
    public static final int ZOOM = 12;

    private Toolbar mActionBarToolbar;
    /**
     * Static and set only by the first successful download; onClickCountry, noResults and
     * onFragmentListClick read it for country and province type ids.
     */
    static Catalog mCatalog;
    private List<Center> mCenters;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest = null;
    private LocationManager mLocationManager;
    private android.location.LocationListener mListener;
    private LatLngBounds.Builder boundsbuilder;
    private CentersTask task;
    private AddressSearchTask stask;
    private NearCentersTask myLocTask;
    /**
     * Upper limit on how many leading entries of a near-center list are shown and framed; set from
     * the download result and reused by later near-center searches.
     */
    static int mNearItems;
    /**
     * Centers currently framed on the map, rebuilt by loadCenterList and onFragmentListClick;
     * onClickList tests it for emptiness.
     */
    private List<Center> mDisplayCenterList = new ArrayList<>();

    private HashMap markers = new HashMap();
    //LLenando el hashmap que va a mantener referencias de todos los locations con sus ids
    private HashMap mCentersMap = new HashMap();
    private String lastMarker;
    //HashMap para poder saber cuando un click fue con respecto a un Center
    private HashMap mCenterMarkers = new HashMap();

    /**
     * Search-bar views are static and reassigned on every onCreate; the map click listener and
     * search handlers toggle deployedSearch and btn_search as a pair.
     */
    static View deployedSearch;
    private EditText et_search;
    private Button btn_cancel;
    static Button btn_list;
    static Button btn_search;
    static Button btn_myLocation;


    /**
     * The layout must be set before the views are looked up, because setupToolbar and setupSearch
     * attach listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_centers);
        btn_myLocation = (Button) findViewById(R.id.btn_my_location);
        deployedSearch = (View) findViewById(R.id.ll_search_active);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_cancel = (Button)findViewById(R.id.btn_cancel_search);
        btn_list = (Button) findViewById(R.id.btn_list);
        et_search = (EditText) findViewById(R.id.et_search);

        // Obtained here because onResume calls checkGPS, which needs this manager, before any
        // location work starts.
        mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        setupToolbar();
        setupSearch();

        /**
         * Agregando el mapa al fragmento
         */
        MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Map setup continues in onMapReady; until that callback runs mMap stays null.
        fragment.getMapAsync(this);

        /**
         * Crear la peticion GPS para conseguir la ultima ubicacion
         */
        mLocationRequest = LocationRequest.create()
                .setInterval(10 * 1000)
                .setFastestInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Listener for the platform network provider; only onLocationChanged acts, feeding
        // getAddress like the fused listener does.
        mListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    getAddress(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

        };


        // Build a new GoogleApiClient for the Google Play services API.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

    }

    /**
     * checkGPS only shows the GPS message here; its result is ignored, and the client connects
     * either way so onConnected can run its own check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkGPS();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    /**
     * Updates are removed and the client disconnected only while connected; the three tasks are
     * then cancelled independently of that.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mLocationManager.removeUpdates(mListener);
            mGoogleApiClient.disconnect();
        }
        // Each task is cancelled only if it exists and has not finished, with interruption
        // allowed.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (stask != null && stask.getStatus() != AsyncTask.Status.FINISHED) {
            stask.cancel(true);
        }
        if (myLocTask != null && myLocTask.getStatus() != AsyncTask.Status.FINISHED) {
            myLocTask.cancel(true);
        }
    }

    /**
     * Disables built-in controls and rotation or tilt, keeping scroll and zoom gestures; without a
     * location permission it returns before enabling the my-location layer and before installing
     * the click listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings setts = mMap.getUiSettings();
        setts.setZoomControlsEnabled(false);
        setts.setCompassEnabled(false);
        setts.setMyLocationButtonEnabled(false);
        setts.setMapToolbarEnabled(false);
        setts.setScrollGesturesEnabled(true);
        setts.setZoomGesturesEnabled(true);
        setts.setTiltGesturesEnabled(false);
        setts.setRotateGesturesEnabled(false);

        //Comprobación de permisos
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        // Crea los bounds
        boundsbuilder = new LatLngBounds.Builder();

        //Cerrar la busqueda al presionar el mapa
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                //Cerrar el teclado
                if (deployedSearch.getVisibility() == View.VISIBLE) {
                    CommonUtils.hideSoftKeyboard(btn_search);
                    deployedSearch.setVisibility(View.GONE);
                    btn_search.setVisibility(View.VISIBLE);
                }

            }
        });

        // Capturar el click en el infowindow
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Obtiene el Center con el id del marcador en el Hashmap
                Center myLoc = (Center) mCenterMarkers.get(marker.getId());
            }
        });
    }

    /**
     * Descarga los Centros a partir de las coordenadas
     *
     * @param latitud latitud
     * @param longitud longitud
     */
    public void getAddress(double latitud, double longitud) {
        Log.d("getAddress");
        // Centers download only once: while a download is running, and after the first success
        // (mCenters non-null), later location fixes from either listener do nothing here. Later
        // position changes go through callNearCentersService instead.
        if (mCenters == null && (task == null || task.isCancelled()
                || task.getStatus() == AsyncTask.Status.FINISHED)) {
            // The request carries the raw coordinates under "longitude" and "latitude" plus a
            // "Location" title.
            RequestPackage rp = new RequestPackage();
            rp.setParam("longitude", longitud);
            rp.setParam("latitude", latitud);
            rp.setTitle("Location");

            TaskManager manager = new TaskManager();
            task = new CentersTask(this, null);
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    // Failure of the download is passed to ViewStateHandler.onError for display.
                    rp.getResponseType();
                    ViewStateHandler.onError(CentersActivity.this, rp);

                }
            });
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(final Object response) {
                    // Success stores the near-item limit, catalog and full center list before
                    // anything reads them, since the loops below and later handlers depend on
                    // these fields.
                    CenterResult centerResult = (CenterResult) response;
                    List<NearCenter> nearOffice = centerResult.getNearOffice();
                    mNearItems = centerResult.getNearItems();
                    mCatalog = centerResult.getCatalog();
                    mCenters = centerResult.getCenterList();

                    // Indexes every center by its center id so near-center entries, which carry
                    // only ids, can be resolved to Center objects.
                    for (int i = 0; i < mCenters.size(); i++) {
                        mCentersMap.put(mCenters.get(i).getCenter_id(), mCenters.get(i));
                    }

                    // Copies each near entry's distance onto the matching Center, so distances
                    // travel with the center objects used in the list fragment.
                    for (int i = 0; i < nearOffice.size(); i++) {
                        NearCenter nearcenter = nearOffice.get(i);
                        Center center = (Center) mCentersMap.get(nearcenter.getId());
                        center.setDistance(nearcenter.getDistance());
                    }

                    // Markers are painted for the whole center list, not just the near ones; this
                    // needs mMap from onMapReady.
                    paintLocations(mCenters);

                    // The camera is framed only when the result reports the user inside a country
                    // and the near list is non-empty; the country of the first near entry then
                    // becomes the filter.
                    if (centerResult.isInCountry() && !nearOffice.isEmpty()) {
                        showInitialCamera(nearOffice, nearOffice.get(0).getCountry());
                    } else {
                        noResults("Te encuentras en un país sin Centros UTPL. Deseas ver la lista de países con Centros UTPL?");
                    }
                }
            });
            manager.manageTask(task);
            task.execute(rp);
        }
    }

    /**
     * Busca la direccion ingresada
     *
     * @param address direccion a buscar
     */
    private void callSearch(String address) {
        // Sends the typed text as the "search" parameter; the success response is a LatLng for
        // that address.
        RequestPackage rp = new RequestPackage();
        rp.setParam("search", address);
        rp.setTitle("Search");

        TaskManager manager = new TaskManager();
        stask = new AddressSearchTask(this, null);
        stask.setOnFailureTaskListener(new OnFailureTaskListener() {

            @Override
            public void onFailure(ResponsePackage rp) {
                rp.getResponseType();
                ViewStateHandler.onError(CentersActivity.this, rp);
            }
        });
        stask.setOnSuccessTaskListener(new OnSuccessTaskListener() {

            @Override
            public void onSuccess(Object response) {
                LatLng position = (LatLng) response;
                // A result exactly equal to this fixed coordinate pair is treated as no match and
                // opens the no-results dialog; any other position goes to the near-center service,
                // longitude first.
                if (!(position.latitude == -1.831239 && position.longitude == -78.18340599999999)) {
                    callNearCentersService(position.longitude, position.latitude);
                } else {
                    noResults("No hay Centros UTPL en la dirección buscada. Deseas ver la lista de países donde está presente UTPL?");
                }

            }
        });

        manager.manageTask(stask);
        stask.execute(rp);
    }

    /**
     * Mover la camara a su ubicacion inicial
     */
    private void showInitialCamera(List<NearCenter> nearOffice, int country_id) {
        //Llenando la lista de Centros en pantalla
        loadCenterList(nearOffice, country_id);
        // A fresh builder keeps points from an earlier framing from widening the new bounds.
        boundsbuilder = new LatLngBounds.Builder();

        int countNears = 0;
        // Only the first mNearItems entries that also exist in the list are examined, and only
        // those in country_id are included; e.g. limit 3 with countries [1,1,2,1] includes entries
        // 0 and 1, so countNears is 2.
        for (int i = 0; i < mNearItems && i < nearOffice.size(); i++) {
            if (nearOffice.get(i).getCountry() == country_id) {
                Center center = (Center) mCentersMap.get(nearOffice.get(i).getId());
                boundsbuilder.include(new LatLng(center.getLatitude(), center.getLongitude()));
                countNears++;
            }
        }
        // Because country_id comes from entry 0, that entry is included whenever mNearItems is at
        // least 1, so the builder holds at least one point.
        LatLngBounds bounds = boundsbuilder.build();
        // With one included center, the entry-0 center is shown at ZOOM 12, since entry 0 is
        // always the one included; otherwise the bounds are fitted with 50 pixels of padding.
        if (countNears == 1) {
            Center center = (Center) mCentersMap.get(nearOffice.get(0).getId());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(center.getLatitude(), center.getLongitude()), ZOOM));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * Applies the same limit and country filter as showInitialCamera, so the display list matches
     * the framed markers.
     */
    private void loadCenterList(List<NearCenter> nearOffice, int country_id) {
        mDisplayCenterList.clear();
        for (int i = 0; i < mNearItems && i < nearOffice.size(); i++) {
            if (nearOffice.get(i).getCountry() == country_id) {
                Center center = (Center) mCentersMap.get(nearOffice.get(i).getId());
                mDisplayCenterList.add(center);
            }
        }
    }

    /**
     * Mover la camara a la posicion indicada
     */
    private void animateCamera(final CameraPosition position) {
        // checkReady shows a toast and returns false while the map is not ready, so the animation
        // is skipped.
        if (!checkReady()) {
            return;
        }
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Each center gets one pin marker titled with its name, and the marker id is mapped to the
     * center; setupSearch and onClickCountry treat a non-empty mCenterMarkers as proof that the
     * download succeeded.
     */
    private void paintLocations(List<Center> centers) {
        for (int i = 0; i < centers.size(); i++) {
            Marker mark = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(centers.get(i).getLatitude(), centers.get(i).getLongitude()))
                            .title(centers.get(i).getName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
            );

            // Allocate a reference to the office properties object
            mCenterMarkers.put(mark.getId(), centers.get(i));
        }
    }

    /**
     * Fused-location callback; a download already done or in progress makes the getAddress call a
     * no-op.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            getAddress(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Runs after connect in onResume; location work proceeds only when both providers are on and a
     * location permission is granted.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d("CONECTED");
        if (checkGPS()) {

            //Comprobación de permisos
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Obtiene la ultima ubicacion conocida del servicio FusedLocationApi.
            Location mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            // A cached fix is used directly; without one, updates are requested from both sources
            // and the first fix starts the download.
            Log.d("Last Location: " + mLastLocation);
            //Request location
            if (mLastLocation != null) {
                getAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            } else if (mLastLocation == null) {
                Log.d("Request");
                // No cached fix exists, so updates are requested from both the network provider
                // and the fused API. Both feed getAddress, and its running-task and mCenters checks
                // keep repeated fixes from downloading again.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                Toast.makeText(this, "No se pudo obtener tu ubicación", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the keyboard's search action is handled and consumed; other actions return false so the
     * default handling still applies.
     */
    private void setupSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Cerrar el teclado
                    CommonUtils.hideSoftKeyboard(btn_search);

                    // The search needs the downloaded centers to resolve ids in the near-center
                    // response, so it is refused with a toast until markers exist.
                    if (!mCenterMarkers.isEmpty()) {
                        // Se efectúa la busqueda de la direccion
                        callSearch(et_search.getText().toString());
                    } else {
                        Toast.makeText(CentersActivity.this, "No se ha descargado la información de los Centros UTPL", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Support para utilizar la libreria AppCompat Toolbar
     */
    protected Toolbar getActionBarToolbar() {
        // Looks up the toolbar once and caches it; later calls return the cached view.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * The navigation icon is routed to onBackPressed so the up arrow also pops the list fragment
     * before closing the activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_centers);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }

    /**
     * Shows a toast and returns false while mMap is still null.
     */
    private boolean checkReady() {
        if (mMap == null) {
            Toast.makeText(this, "Mapa no esta listo", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Requires both the GPS and the network provider; if either is off it shows the GPS message
     * and returns false.
     */
    public boolean checkGPS() {
        Log.d("CheckGPS");
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.d("CheckGPS: ON");
            return true;
        } else {
            Log.d("CheckGPS: OFF");
            // function to send gps message
            ViewStateHandler.gpsMessage(this);
            return false;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Boton de mi ubicacion.
     */
    public void getMyLocation(View view) {
        // Before the download, the last location starts getAddress; afterwards it goes to the
        // near-center service so markers are not painted again.
        try {

            if (checkGPS()) {
                //Comprobación de permisos
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Obtiene la ultima ubicacion conocida del servicio FusedLocationApi.
                Location location = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);

                if (mCenters == null) {
                    Log.d("getMyLocation: " + location);
                    getAddress(location.getLatitude(), location.getLongitude());
                } else {
                    Log.d("getMyNearLocation: " + location);
                    callNearCentersService(location.getLongitude(), location.getLatitude());

                }
            }
        } catch (Exception e) {
            // Any exception here, including a null last location being dereferenced, ends in this
            // toast.
            Toast.makeText(this, "No se pudo obtener tu ubicación", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * El siguiente método consume el servicio Center para obtener los Centros más cercanos
     *
     * @param lon longitud
     * @param lat latitud
     */
    private void callNearCentersService(double lon, double lat) {
        // Parameters are longitude then latitude; callers pass them in that order.
        RequestPackage rp = new RequestPackage();
        rp.setParam("longitude", lon);
        rp.setParam("latitude", lat);
        rp.setTitle("Location");

        TaskManager manager = new TaskManager();
        myLocTask = new NearCentersTask(this, null);
        myLocTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                rp.getResponseType();
                ViewStateHandler.onError(CentersActivity.this, rp);
            }
        });
        myLocTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(final Object response) {
                // Success updates distances and reframes the camera, but does not repaint markers
                // or change mNearItems or the catalog.
                CenterResult centerResult = (CenterResult) response;
                List<NearCenter> nearOffice = centerResult.getNearOffice();

                // Each near entry is resolved through mCentersMap, filled by the first download.
                for (int i = 0; i < nearOffice.size(); i++) {
                    NearCenter nearcenter = nearOffice.get(i);
                    Center center = (Center) mCentersMap.get(nearcenter.getId());
                    center.setDistance(nearcenter.getDistance());
                }
                if (centerResult.isInCountry() && !nearOffice.isEmpty()) {
                    showInitialCamera(nearOffice, nearOffice.get(0).getCountry());
                } else {
                    noResults("Te encuentras en un país sin Centros UTPL. Desea ver la lista de países con Centros UTPL?");
                }
            }
        });
        manager.manageTask(myLocTask);
        myLocTask.execute(rp);
    }

    /**
     * Returning false keeps the map's default my-location behaviour; the built-in button is
     * disabled in onMapReady.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Muestra la barra de busqueda
     */
    public void onClickSearch(View view) {
        // Shows the search bar and hides the search button; onClickCancelSearch and a map tap
        // reverse this.
        deployedSearch.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.GONE);
    }

    /**
     * Cancela y oculta la barra de busqueda
     */
    public void onClickCancelSearch(View view) {
        // Clears the typed text as well, unlike the map-tap close, which keeps it.
        et_search.getText().clear();
        deployedSearch.setVisibility(View.GONE);
        btn_search.setVisibility(View.VISIBLE);
        CommonUtils.hideSoftKeyboard(btn_search);
    }

    /**
     * Lista de Centros en pantalla
     */
    public void onClickList(View view) {
        // Warns with a toast while no centers are displayed.
        if(mDisplayCenterList.isEmpty()) {
            Toast.makeText(this, "No se ha descargado la información de los Centros UTPL", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The country list is opened only after both the catalog and the markers exist; the first
     * country's type id selects the list type.
     */
    public void onClickCountry(View view) {
        CommonUtils.hideSoftKeyboard(btn_search);
        if (mCatalog != null && !mCenterMarkers.isEmpty()) {
            CentersListFragment fragment = CentersListFragment.newInstance("Centros UTPL", "Países", mCatalog,
                    ((Country) mCatalog.getCountries().get(0)).getType_id());
            // Added over the map container with tag COUNTRY and on the back stack, so back or
            // onFragmentListClick removes it.
            getSupportFragmentManager().beginTransaction().add(R.id.map, fragment, COUNTRY).addToBackStack(null).commit();
        } else {
            Toast.makeText(this, "No se ha descargado la información de los Centros UTPL", Toast.LENGTH_SHORT).show();
        }
    }

    //Dialogo cuando no existen resultados
    private void noResults(String message) {
        // The positive action opens the same country list as onClickCountry; both callers reach
        // this only after the catalog has been downloaded.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                CentersListFragment fragment2 = CentersListFragment.newInstance("Centros UTPL", "Países", mCatalog,
                        ((Country) mCatalog.getCountries().get(0)).getType_id());
                getSupportFragmentManager().beginTransaction().add(R.id.map, fragment2, COUNTRY).addToBackStack(null).commit();

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

            }
        };

        // Title, message and both button labels are set before the dialog fragment is created from
        // the builder.
        builder.message(message).title("No existen resultados").positiveAction(getString(R.string.dialog_buttons_ok)).negativeAction(getString(R.string.dialog_buttons_cancel));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Responde a la tecla back
     */
    @Override
    public void onBackPressed() {
        // Back closes the activity when the support fragment back stack is empty; otherwise it
        // pops one entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Back closes the activity only when no list fragment is on the support back stack;
            // otherwise it pops one entry.
            this.finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Collects centers whose province or country id matches the clicked id, depending on which
     * catalog type id type_id equals, then frames them as showInitialCamera does.
     */
    @Override
    public void onFragmentListClick(int id, int type_id) {
        List<NearCenter> centersInProvinceOrCountry = new ArrayList<>();
        // type_id is compared with the first province's type id; a match filters by province id.
        if (type_id == ((Province) mCatalog.getProvinces().get(0)).getType_id()) {
            for(int i =0; i<mCenters.size(); i++){
                if(id == mCenters.get(i).getProvince_id()) {
                    // Each entry keeps the center id and distance; the third value is the province
                    // id here and the country id below.
                    centersInProvinceOrCountry.add(new NearCenter(mCenters.get(i).getCenter_id(),mCenters.get(i).getDistance(),
                            mCenters.get(i).getProvince_id()));
                }
            }
        }
        // A type_id equal to the first country's type id filters by country id instead.
        if (type_id == ((Country) mCatalog.getCountries().get(0)).getType_id()) {
            for(int i =0; i<mCenters.size(); i++ ){
                if(id == mCenters.get(i).getCountry_id()) {
                    centersInProvinceOrCountry.add(new NearCenter(mCenters.get(i).getCenter_id(),mCenters.get(i).getDistance(),
                            mCenters.get(i).getCountry_id()));
                }
            }
        }
        // With no matching centers, nothing changes: the camera, display list and open fragments
        // stay as they were.
        if(!centersInProvinceOrCountry.isEmpty()){
            boundsbuilder = new LatLngBounds.Builder();
            int countNears = 0;
            mDisplayCenterList.clear();
            for (int i = 0; i < centersInProvinceOrCountry.size(); i++) {
                Center center = (Center) mCentersMap.get(centersInProvinceOrCountry.get(i).getId());
                mDisplayCenterList.add(center);
                boundsbuilder.include(new LatLng(center.getLatitude(), center.getLongitude()));
                countNears++;
            }
            LatLngBounds bounds = boundsbuilder.build();
            // One match zooms to ZOOM 12 on that center; e.g. three matches are fitted into bounds
            // with 50 pixels of padding.
            if(countNears == 1) {
                Center center = (Center) mCentersMap.get(centersInProvinceOrCountry.get(0).getId());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(center.getLatitude(), center.getLongitude()), ZOOM));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }
            // popBackStack only queues a pop, so the count stays the same during the loop and one
            // pop is queued per entry, closing every list fragment.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }

        }
    }
}
