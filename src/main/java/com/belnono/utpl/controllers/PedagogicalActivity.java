/*
 * Shows teaching centers on a Google map and downloads the full center list from the first
 * location fix. The user can then re-center the camera by address search, by their own location,
 * or by picking a country or province. Fixes from the fused API, the platform network provider and
 * the last known location all go to getAddress, whose task fills mCenters, mCentersMap, mCatalog
 * and the markers. callNearCentersService and onFragmentListClick look centers up in mCentersMap,
 * so they depend on that first download. Both re-centering paths rebuild mDisplayCenterList, which
 * the list fragment shows.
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
import com.belnono.utpl.tasks.NearPedagogicalTask;
import com.belnono.utpl.tasks.PadagogicalCentersTask;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PedagogicalActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback,
        CountryPedagogicFragment.OnFragmentListClickListener {

    /**
     * Tag given to each country-list fragment added by onClickCountry and by the no-results
     * dialog.
     */
    public static final String COUNTRY = "country";
    /**
     * Set in onMapReady and null until the map has loaded; every camera move and marker call goes
     * through it.
     */
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest = null;
    /**
     * Shared by showInitialCamera and onFragmentListClick, and each of them starts a fresh builder
     * so that earlier centers never stretch the new bounds.
     */
    private LatLngBounds.Builder boundsbuilder;
    private LocationManager mLocationManager;
    /**
     * Platform network-provider listener, registered in onConnected only when there is no last
     * location and removed in onPause; like the fused callback it only feeds getAddress.
     */
    private android.location.LocationListener mListener;
    /**
     * Collapsible search bar that swaps visibility with btn_search: opening search shows the bar
     * and hides the button, and a map tap or cancel reverses that.
     */
    static View deployedSearch;
    private EditText et_search;
    static Button btn_search;
    public static final int ZOOM = 12;
    static Button btn_myLocation;
    static Button btn_list;
    private Button btn_cancel;
    /**
     * One task per service; onPause cancels whichever is still running, and getAddress also checks
     * this one to avoid starting a second download.
     */
    private PadagogicalCentersTask task;
    private AddressSearchTask stask;
    private NearPedagogicalTask myLocTask;
    /**
     * Full center list from the first download, null until it arrives; getMyLocation uses that
     * null to choose between getAddress and callNearCentersService.
     */
    private List<Center> mCenters;
    /**
     * Centers shown by the list fragment: either the nearest ones in the framed country or all
     * centers of a picked country or province.
     */
    private List<Center> mDisplayCenterList = new ArrayList<>();
    /**
     * Country and province catalog from the first download; its first country and first province
     * supply the type ids that onFragmentListClick compares against.
     */
    static Catalog mCatalog;
    private String lastMarker;
    private Toolbar mActionBarToolbar;
    private HashMap markers = new HashMap<>();
    /**
     * Center id to Center, filled from mCenters; the NearCenter ids returned by every service are
     * resolved through it.
     */
    private HashMap mCentersMap = new HashMap<>();
    /**
     * Marker id to the Center it marks, filled by paintLocations; onClickCountry treats an empty
     * map as data not downloaded yet.
     */
    private HashMap mCenterMarkers = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedagogical);
        //Reference of the buttons
        btn_myLocation = (Button) findViewById(R.id.btn_my_location);
        deployedSearch = (View) findViewById(R.id.ll_search_active);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_cancel = (Button) findViewById(R.id.btn_cancel_search);
        btn_list = (Button) findViewById(R.id.btn_list);
        et_search = (EditText) findViewById(R.id.et_search);
        // The views above must be looked up first, because the search listener uses et_search and
        // btn_search.
        setupSearch();

        mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        setupToolbar();

        MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so mMap stays null until then.
        mapFragment.getMapAsync(this);

        mLocationRequest = LocationRequest.create()
                .setInterval(10000) // 10 seconds, in milliseconds
                .setFastestInterval(1000) // 1 second, in milliseconds
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Fallback source used by onConnected; each fix goes to getAddress, which ignores it once
        // the download is running or done.
        mListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    getAddress(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Built here but connected in onResume and disconnected in onPause; each successful
        // connection runs onConnected, which starts the location lookup.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the provider message when GPS or network location is off; the result is ignored
        // here because onConnected checks again.
        checkGPS();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // Stops the network-provider updates that onConnected may have registered, matching the
        // disconnect above.
        mLocationManager.removeUpdates(mListener);
        // In Case the user lefts the app and the task is not finished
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

    @Override
    protected void onDestroy() {
        // The shared views are dropped only after super.onDestroy, because an attached
        // CountryPedagogicFragment still uses them in onDetach, and only when they are this
        // instance's own.
        boolean ownViews = btn_search != null && btn_search == findViewById(R.id.btn_search);
        super.onDestroy();
        if (ownViews) {
            deployedSearch = null;
            btn_search = null;
            btn_myLocation = null;
            btn_list = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;

        UiSettings settings = mMap.getUiSettings();
        // Built-in zoom, compass, location and toolbar controls are turned off, leaving only
        // panning and pinch zoom.
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);

        // Without either location permission the method stops here: mMap is still set, but the
        // my-location layer, the bounds builder and both click listeners are not installed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        boundsbuilder = new LatLngBounds.Builder();

        // Tapping the map closes an open search bar and hides the keyboard, bringing back the
        // search button.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                if(deployedSearch.getVisibility() == View.VISIBLE){
                    CommonUtils.hideSoftKeyboard(btn_search);
                    deployedSearch.setVisibility(View.GONE);
                    btn_search.setVisibility(View.VISIBLE);
                }

            }
        });

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Center c = (Center) mCenterMarkers.get(marker.getId());

            }
        });

    }


    public void getAddress(double latitude, double longitude){
        // The full center list is downloaded only once. While that download runs or after
        // mCenters is set, later location fixes from either listener do nothing here, and
        // getMyLocation switches to callNearCentersService.
        if(mCenters == null && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
            // The coordinates let the service also return the centers nearest to this point, each
            // with its distance.
            RequestPackage pack = new RequestPackage();
            pack.setParam("longitude", longitude);
            pack.setParam("latitude", latitude);
            pack.setTitle("Location");

            TaskManager manager = new TaskManager();

            task = new PadagogicalCentersTask(PedagogicalActivity.this , null);

            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage response) {
                    String typeR = String.valueOf(response.getResponseType());
                    // Error display is left to ViewStateHandler; mCenters stays null, so once this
                    // task has finished a later fix can start the download again.
                    ViewStateHandler.onError(PedagogicalActivity.this, response);
                }
            });

            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object responseObject) {
                    CenterResult result = (CenterResult) responseObject;
                    List<NearCenter> nearestCenters = result.getNearOffice();
                    mCatalog = result.getCatalog();
                    mCenters = result.getCenterList();

                    // Indexes every center by id, because the nearest entries carry only an id, a
                    // distance and a country.
                    for(int i = 0 ; i < mCenters.size() ; i++) {
                        mCentersMap.put(mCenters.get(i).getCenter_id(),mCenters.get(i));
                    }

                    // Copies each nearest entry's distance onto its Center; centers missing from
                    // the nearest list keep whatever distance they already had.
                    for(int i = 0 ; i < nearestCenters.size() ; i++) {
                        Center c = (Center) mCentersMap.get(nearestCenters.get(i).getId());
                        c.setDistance(nearestCenters.get(i).getDistance());
                    }

                    // Every downloaded center gets a marker, not only those in the user's country.
                    paintLocations(mCenters);

                    if(!result.isInCountry() || nearestCenters.isEmpty()) {
                        //Not in country with centers
                        Toast.makeText(PedagogicalActivity.this, "Te encuentras en un país sin Centros UTPL.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The camera frames the country of entry 0 of the nearest list; an empty
                        // list or a location outside any country with centers only gets the toast
                        // above.
                        showInitialCamera(nearestCenters, nearestCenters.get(0).getCountry());
                    }
                }
            });

            manager.manageTask(task);
            task.execute(pack);
        }
    }

    /**
     * Geocodes free text through AddressSearchTask and, when it resolves, re-centers on the
     * centers nearest to the returned point.
     */
    private void callSearch(String s){
        RequestPackage pack = new RequestPackage();

        pack.setParam("search", s);
        pack.setTitle("Search");

        TaskManager manager = new TaskManager();

        stask = new AddressSearchTask(PedagogicalActivity.this , null);

        stask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                String typeR = String.valueOf(responsePackage.getResponseType());
                ViewStateHandler.onError(PedagogicalActivity.this, responsePackage);
            }
        });

        stask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object obj) {
                LatLng ll = (LatLng) obj;
                // A result equal to this exact coordinate pair is handled as no match and offers
                // the country list; any other point goes to the near-centers service.
                if( (ll.latitude == -1.831239) && (ll.longitude == -78.18340599999999)){
                    noResults("No hay Centros UTPL en la dirección buscada. Desea ver la lista de países donde está presente UTPL?");
                }else{
                    // Argument order here is longitude first, then latitude.
                    callNearCentersService(ll.longitude, ll.latitude);
                }
            }
        });

        manager.manageTask(stask);

        //Initialize the task
        stask.execute(pack);
    }

    /**
     * Refreshes the list, then frames only the entries whose country is countryId. Both callers
     * take countryId from entry 0, so entry 0 always qualifies and build() has at least one point.
     * One point zooms to ZOOM on entry 0; more fit the bounds with 50 px padding. Example:
     * countries 5, 7, 5 with countryId 5 give two points and a bounds fit, while 5, 7, 7 give one
     * point and a zoom on entry 0.
     */
    private void showInitialCamera(List<NearCenter> nearestCenters, int countryId){
        loadCenterList(nearestCenters, countryId);
        boundsbuilder = new LatLngBounds.Builder();
        int pointsOnCountry = 0;
        for(int i = 0 ; i < nearestCenters.size() ; i++){
            if(nearestCenters.get(i).getCountry() == countryId) {
                Center current = (Center) mCentersMap.get(nearestCenters.get(i).getId());
                boundsbuilder.include(new LatLng(current.getLatitude(), current.getLongitude()));
                pointsOnCountry++;
            }
        }

        LatLngBounds bounds = boundsbuilder.build();
        if(pointsOnCountry == 1){
            Center current = (Center) mCentersMap.get(nearestCenters.get(0).getId());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(current.getLatitude(), current.getLongitude()), ZOOM));
        }else{
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * Keeps the service's order of nearestCenters, filtered to countryId, so the list fragment
     * shows the nearest center first as returned.
     */
    private void loadCenterList(List<NearCenter> nearestCenters, int countryId){
        mDisplayCenterList.clear();
        for(int i = 0 ; i < nearestCenters.size() ; i++){
            if(nearestCenters.get(i).getCountry() == countryId) {
                Center current = (Center) mCentersMap.get(nearestCenters.get(i).getId());
                mDisplayCenterList.add(current);
            }
        }
    }

    /**
     * Adds one pin per center, titled with its name, and records marker id to center so the
     * info-window handler can find the clicked center.
     */
    private void paintLocations(List<Center> locations){
        for(int i = 0 ; i < locations.size() ; i++){
            Marker marker = this.mMap.addMarker(new MarkerOptions().position(new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude())).title(locations.get(i).getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
            // We add the location to a map with its respective marker
            mCenterMarkers.put(marker.getId(), locations.get(i));
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Fused-API callback registered in onConnected; like the platform listener, it only forwards
     * the fix to getAddress.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            getAddress(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("CONECTED");
        if (checkGPS()) {
            //Location permission must be granted from Android 6
            if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else {
                Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (loc != null) {
                    getAddress(loc.getLatitude(), loc.getLongitude());
                } else if (loc == null) {
                    Log.d("Request");
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    //We notify the app that we need to know the location
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } else {
                    Toast.makeText(this, "No se pudo obtener tu ubicación", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only the keyboard's search action submits the query; other actions return false so the
     * editor handles them as usual.
     */
    private void setupSearch(){
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideSoftKeyboard(btn_search);
                    callSearch(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Looks the toolbar up once and caches it; if it is missing the field stays null and the next
     * call tries again.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * The toolbar is dereferenced directly, so the layout has to contain toolbar_actionbar. The
     * navigation icon acts like back, popping one fragment or finishing the activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_pedagogical);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private boolean checkReady() {
        if (this.mMap == null) {
            Toast.makeText(this, "Mapa no esta listo", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True only when both the GPS and the network providers are enabled; otherwise it shows the
     * provider message and returns false. One disabled provider is therefore enough to stop
     * onConnected and getMyLocation.
     */
    public boolean checkGPS() {
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            Log.d("CheckGPS");
            ViewStateHandler.gpsMessage(this);
            return false;
        }
    }

    /**
     * Takes a View so it can serve as a button click handler. Before the full list exists, the fix
     * goes to getAddress to download it; afterwards only the nearest centers are fetched. Any
     * exception is printed and dropped.
     */
    public void getMyLocation(View view) {
        try {
            if (checkGPS()) {
                //Location permission must be granted from Android 6
                if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Reads the fused last location without requesting a new one, so a null result
                // only shows a toast.
                Location loc =  LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if(loc == null) {
                    Toast.makeText(this, "No se pudo obtener tu ubicación", Toast.LENGTH_SHORT).show();
                } else if(mCenters == null) {
                    getAddress(loc.getLatitude(), loc.getLongitude());
                }else{
                    callNearCentersService(loc.getLongitude(), loc.getLatitude());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks only for the centers nearest to a point and re-centers on them. It does not download
     * the list, so each returned id must already be in mCentersMap from getAddress.
     */
    private void callNearCentersService(double longitude, double latitude){
        RequestPackage pack = new RequestPackage();
        pack.setParam("longitude", longitude);
        pack.setParam("latitude", latitude);
        pack.setTitle("Location");

        TaskManager manager = new TaskManager();

        myLocTask = new NearPedagogicalTask(PedagogicalActivity.this , null);

        myLocTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                String typeR = String.valueOf(responsePackage.getResponseType());
                ViewStateHandler.onError(PedagogicalActivity.this, responsePackage);
            }
        });

        myLocTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object responseObject) {
                CenterResult result = (CenterResult) responseObject;
                List<NearCenter> nearestCenters = result.getNearOffice();

                for(int i = 0 ; i < nearestCenters.size() ; i++) {
                    Center c = (Center) mCentersMap.get(nearestCenters.get(i).getId());
                    c.setDistance(nearestCenters.get(i).getDistance());
                }

                // Unlike getAddress, no markers are painted here; only distances, the list and the
                // camera change.
                if(result.isInCountry() && !nearestCenters.isEmpty()) {
                    showInitialCamera(nearestCenters, nearestCenters.get(0).getCountry());
                } else {
                    //Not in country with centers
                    Toast.makeText(PedagogicalActivity.this, "Te encuentras en un país sin Jornadas Pedagógicas.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        manager.manageTask(myLocTask);
        myLocTask.execute(pack);

    }

    /**
     * Opens the search bar in place of the search button.
     */
    public void onClickSearch(View v) {
        deployedSearch.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.GONE);
    }

    /**
     * Clears the query, collapses the bar and hides the keyboard, undoing onClickSearch.
     */
    public void onClickCancelSearch(View v) {
        et_search.getText().clear();
        deployedSearch.setVisibility(View.GONE);
        btn_search.setVisibility(View.VISIBLE);
        CommonUtils.hideSoftKeyboard(btn_search);
    }

    /**
     * Shows mDisplayCenterList over the map as a back-stack entry, so back closes it; the list
     * stays empty until a country has been framed.
     */
    public void onClickList(View v) {
        if (!mDisplayCenterList.isEmpty()) {
            ClosestPedagogicalFragment fragment = ClosestPedagogicalFragment.newInstance("Jornadas Pedagógicas", "Lista",
                    (Serializable) mDisplayCenterList);
            getSupportFragmentManager().beginTransaction().add(R.id.map, fragment).addToBackStack(null).commit();
        } else {
            Toast.makeText(this, "No se ha descargado la información de las Jornadas Pedagógicas", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the country list only after the first download, judged by the catalog and at least one
     * painted marker. It passes the first country's type id, the same value onFragmentListClick
     * compares against to detect a country pick.
     */
    public void onClickCountry(View v) {
        CommonUtils.hideSoftKeyboard(btn_search);
        if (mCatalog != null && !mCenterMarkers.isEmpty()) {
            CountryPedagogicFragment fragment = CountryPedagogicFragment.newInstance("Jornadas Pedagógicas", "Países",
                    mCatalog, ((Country) mCatalog.getCountries().get(0)).getType_id());
            getSupportFragmentManager().beginTransaction().add(R.id.map, fragment, COUNTRY).addToBackStack(null).commit();
        } else {
            Toast.makeText(this, "No se ha descargado la información de las Jornadas Pedagógicas", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirmation dialog for a search with no match: OK opens the same country list as
     * onClickCountry under the COUNTRY tag, and cancel only dismisses.
     */
    private void noResults(String msg) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.Material_App_Dialog_Simple) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                CountryPedagogicFragment fragment1 = CountryPedagogicFragment.newInstance("Jornadas Pedagógicas",
                        "Países", mCatalog, ((Country) mCatalog.getCountries().get(0)).getType_id());
                getSupportFragmentManager().beginTransaction().add(R.id.map, fragment1 , COUNTRY).addToBackStack(null).commit();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.message(msg)
                .title("No existen resultados")
                .positiveAction(getString(R.string.dialog_buttons_ok))
                .negativeAction(getString(R.string.dialog_buttons_cancel));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Back pops one fragment at a time and finishes the activity only when no fragment is stacked.
     */
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            finish();
        }else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onFragmentListClick(int id, int type_id) {
        List<NearCenter> centersInState = new ArrayList<>();
        if(type_id == ((Province) mCatalog.getProvinces().get(0)).getType_id())
        {
            for(int i = 0 ; i < mCenters.size() ; i++){
                if(id == mCenters.get(i).getProvince_id()){
                    centersInState.add(new NearCenter(mCenters.get(i).getCenter_id(),mCenters.get(i).getDistance(),mCenters.get(i).getProvince_id()));
                }
            }
        }

        if(type_id == ((Country) mCatalog.getCountries().get(0)).getType_id())
        {
            for(int i = 0 ; i < mCenters.size() ; i++){
                if(id == mCenters.get(i).getCountry_id()){
                    centersInState.add(new NearCenter(mCenters.get(i).getCenter_id(),mCenters.get(i).getDistance(),mCenters.get(i).getCountry_id()));
                }
            }
        }


        // With no match the camera, list and fragments stay untouched. Otherwise
        // mDisplayCenterList becomes the matched centers, and the camera zooms to ZOOM on a single
        // center or fits all of them with 50 px padding.
        if(!centersInState.isEmpty()) {
            boundsbuilder = new LatLngBounds.Builder();
            int pCountry = 0;
            mDisplayCenterList.clear();
            Center current;
            for (int k = 0; k < centersInState.size(); k++) {
                current = (Center) mCentersMap.get(centersInState.get(k).getId());
                mDisplayCenterList.add(current);
                boundsbuilder.include(new LatLng(current.getLatitude(), current.getLongitude()));
                pCountry++;
            }

            LatLngBounds bounds = boundsbuilder.build();
            if(pCountry == 1){
                current = (Center) mCentersMap.get(centersInState.get(0).getId());
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(current.getLatitude(), current.getLongitude()), ZOOM));
            }else{
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
            }

            // This is an ad hoc solution to get back to the top when we click a state
            for(int i = 0 ; i < getSupportFragmentManager().getBackStackEntryCount() ; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
