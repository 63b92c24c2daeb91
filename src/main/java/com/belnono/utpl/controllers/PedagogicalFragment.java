/*
 * Shows study centers on a map and picks the ones near the device. onCreateView builds the views,
 * adds a map fragment that calls onMapReady later, and builds a location request and a Google Play
 * services client. onResume connects the client, and onConnected works out where the device is. If
 * there is no last known location, it registers both a platform network listener and a fused
 * listener. Each fix goes to getAddress, which downloads the full center list once, indexes it by
 * id in mCentersMap, adds one marker per center and fits the camera to the nearby centers. A saved
 * bundle lets a recreated fragment rebuild all this without a new download. The my-location button
 * and the address search later refit the camera using only the near-center query.
 */
package com.belnono.utpl.controllers;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.libcore.logs.Log;
import com.belnono.libcore.util.CommonUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.MyInfoWindowAdapter;
import com.belnono.utpl.controllers.containers.CenterDetailContainer;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.Center;
import com.belnono.utpl.models.CenterResult;
import com.belnono.utpl.models.NearCenter;
import com.belnono.utpl.serviceagent.ResponseType;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PedagogicalFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {
    /**
     * Zoom level used by showInitialCamera when exactly one near center falls in the chosen
     * country.
     */
    public static final int ZOOM = 12;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    /**
     * Built in onCreateView. It is used only when onConnected finds no last known location and
     * registers for fused updates.
     */
    private LocationRequest mLocationRequest = null;
    /**
     * Platform listener that onConnected registers on the network provider and onPause removes. It
     * forwards fixes to getAddress, as onLocationChanged does.
     */
    private android.location.LocationListener mListener;
    private LocationManager mLocationManager;
    public static final String COUNTRY = "country";
    /**
     * Centers of the first near center's country, in near-center order. loadCenterList fills it
     * and the list button sends it to the list screen. While it is empty, that button shows a
     * message instead.
     */
    private List<Center> mDisplayCenterList = new ArrayList<>();
    private List<NearCenter> mNearCenters;
    /**
     * Stays null until a full download or a restore succeeds. getAddress and the my-location
     * button use null here to mean the centers have not been downloaded yet.
     */
    private List<Center> mCenters;
    private LatLngBounds.Builder boundsbuilder;
    private HashMap markers = new HashMap<>();
    private String lastMarker;
    /**
     * The full-download task. getAddress starts a new one only when this one is absent, finished
     * or cancelled, and onPause cancels it if it is still running.
     */
    private PadagogicalCentersTask task;
    private AddressSearchTask stask;
    /**
     * Maps a center id to its Center. The near-center distances are written into these same
     * objects, so the list and detail screens receive the updated distances.
     */
    private HashMap mCentersMap = new HashMap();
    /**
     * Maps a marker id to the Center it was drawn for. The info window click handler reads it. The
     * search only runs while it is non-empty, meaning markers have been painted.
     */
    private HashMap mCenterMarkers = new HashMap();
    private NearPedagogicalTask myLocTask;
    /**
     * The last full download or restored result. onSaveInstanceState saves it under
     * "CENTERRESULT". The near-center query in callNearCentersService uses a local variable
     * instead, so this field keeps the full list.
     */
    CenterResult centerResult;
    /**
     * These views are static, so they are shared by every instance of this fragment and reassigned
     * on each onCreateView. onDestroyView drops them while they still hold this instance's views.
     */
    static Button btn_myLocation;
    static Button btn_list;
    static Button btn_search;
    static Button btn_country;
    static View deployedSearch;
    private EditText et_search;
    /**
     * Static, so every instance shares it. It is set from each downloaded or restored result and
     * is not read in this class.
     */
    static Catalog mCatalog;
    private Button btn_cancel;
    /**
     * Kept from onCreateView so that onConnected can rebuild from it. It is set to null once
     * restored, so the restore runs only once.
     */
    Bundle mSavedInstanceState;
    /**
     * Kept across view recreations of the same instance. That is why onCreateView detaches any
     * earlier root before inflating again.
     */
    View layout;
    private Toolbar mActionBarToolbar;


    public static PedagogicalFragment newInstance() {
        PedagogicalFragment fragment = new PedagogicalFragment();
        return fragment;
    }

    public PedagogicalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Storing the result lets a recreated fragment redraw without a new request. If nothing was
     * downloaded, null is stored, and onConnected treats a null "CENTERRESULT" as nothing saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera is saved only once onMapReady has set mMap.
        outState.putSerializable("CENTERRESULT", centerResult);
        if (mMap != null) {
            outState.putParcelable("CAMERA", mMap.getCameraPosition());
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null bundle does not overwrite a bundle kept earlier. On first creation the field
        // stays null.
        if (savedInstanceState != null) {
            mSavedInstanceState = savedInstanceState;
        }

        // If this instance inflated a layout before, the old root is detached from its parent
        // before a new root replaces the field.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null)
                parent.removeView(layout);
        }

        // Each button must be found before its setup method runs, because those methods attach
        // listeners through the fields just set. For example, getMyLocation uses btn_myLocation.
        try {
            layout = inflater.inflate(R.layout.activity_pedagogical, container, false);
            btn_myLocation = (Button) layout.findViewById(R.id.btn_my_location);
            getMyLocation();
            btn_list = (Button) layout.findViewById(R.id.btn_list);
            onClickList();
            deployedSearch = layout.findViewById(R.id.ll_search_active);
            btn_search = (Button) layout.findViewById(R.id.btn_search);
            onClickSearch();
            btn_cancel = (Button) layout.findViewById(R.id.btn_cancel_search);
            onClickCancelSearch();
            et_search = (EditText) layout.findViewById(R.id.et_search);
            setupSearch();
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // checkGPS dereferences this manager, so it must be set before onResume runs.
        mLocationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // The map fragment goes into R.id.map through the activity's platform FragmentManager. The
        // map arrives later in onMapReady, so mMap stays null until then.
        MapFragment mapFragment = MapFragment.newInstance();

        FragmentTransaction fragmentTransaction =
                getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map, mapFragment);
        fragmentTransaction.commit();
        mapFragment.getMapAsync(this);

        // Fused updates at most every 10000 ms, accepting them as often as every 1000 ms, at high
        // accuracy.
        mLocationRequest = LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if(location!=null){
                    getAddress(location.getLatitude(),location.getLongitude());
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
        // Built here but connected only in onResume. A successful connection calls onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the toolbar is looked up in the activity's
        // views.
        setupToolbar();
    }

    @Override
    public void onDestroyView() {
        // The identity check against this layout's search button tells whether the static views
        // still belong to this instance. If another instance has reassigned them since, they are
        // left alone.
        if (btn_search != null && layout != null && btn_search == layout.findViewById(R.id.btn_search)) {
            btn_myLocation = null;
            btn_list = null;
            btn_search = null;
            btn_country = null;
            deployedSearch = null;
        }
        super.onDestroyView();
    }

    /**
     * Called when the Fragment is visible at the top of the screen
     * and ready to interact with.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The result is ignored here. The check only shows the message when both the GPS and
        // network providers are off, and onConnected checks again before using the location.
        checkGPS();

        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Called when the Fragment loses its focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Listeners are removed only while the client is connected, and this happens before
        // disconnecting it.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mLocationManager.removeUpdates(mListener);
                mGoogleApiClient.disconnect();
        }
        // A cancelled download also lets getAddress start a fresh one after resuming, because it
        // accepts cancelled tasks.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if(myLocTask!=null){
            if (myLocTask.getStatus() != AsyncTask.Status.FINISHED) {
                myLocTask.cancel(true);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Returning false keeps the map's default handling. The map's own my-location button is hidden
     * in onMapReady anyway, and the layout supplies its own button.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        //Configuracion del mapa
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        // Without either location permission the method returns early. The my-location layer, the
        // info window adapter, the click handler and the bounds builder are then all left unset.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        boundsbuilder = new LatLngBounds.Builder();
        mMap.setInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Finds the Center that paintLocations stored for this marker id and opens its
                // detail screen, marked as coming from this screen.
                Center aux = (Center) mCenterMarkers.get(marker.getId());
                Intent mIntent = new Intent(getActivity(), CenterDetailContainer.class);
                mIntent.putExtra("centerextra", aux);
                mIntent.putExtra("ORIGIN", "PEDAGOGICAL");
                startActivity(mIntent);
            }
        });
        // onConnected restores only when mMap is set. If the client connected before the map was
        // ready, that restore was skipped, so it is run again now.
        if (mSavedInstanceState != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            onConnected(null);
        }
    }


    /**
     * Takes a latitude and longitude and starts the full center download for that point. The
     * location listeners, onConnected and the my-location button all call it.
     */
    public void getAddress(double latitude,double longitude) {
        // The full center download runs only while mCenters is null and no earlier download is
        // pending. Later location fixes from either listener then do nothing, so repeated updates
        // do not re-download or add duplicate markers.
        if (mCenters == null && (task == null || task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled())) {
            // The coordinates are sent under the "longitude" and "latitude" keys.
            // callNearCentersService uses the same keys.
            RequestPackage rp = new RequestPackage();
            rp.setParam("longitude", longitude);
            rp.setParam("latitude", latitude);
            rp.setTitle("Location");

            TaskManager manager = new TaskManager();
            task = new PadagogicalCentersTask(getActivity(), null);
            task.setOnFailureTaskListener(new OnFailureTaskListener() {
                @Override
                public void onFailure(ResponsePackage rp) {
                    rp.getResponseType();
                    ViewStateHandler.onError(getActivity(), rp);
                }
            });
            task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        centerResult = (CenterResult) response;
                        mNearCenters = centerResult.getNearOffice();
                        mCatalog = centerResult.getCatalog();
                        mCenters = centerResult.getCenterList();
                        // The id index must be complete before the distance loop, because each
                        // near center is found through it. Any exception in this handler, such as
                        // a near id with no matching center, is reported as an execution error.
                        for (int i = 0; i < mCenters.size(); i++) {
                            mCentersMap.put(mCenters.get(i).getCenter_id(), mCenters.get(i));
                        }
                        for (int j = 0; j < mNearCenters.size(); j++) {
                            Center aux = (Center) mCentersMap.get(mNearCenters.get(j).getId());
                            aux.setDistance(mNearCenters.get(j).getDistance());
                        }
                        paintLocations(mCenters);
                        // The camera is fitted only when the result says the device is in a served
                        // country and there is at least one near center. That first near center's
                        // country then selects which centers to frame.
                        if (centerResult.isInCountry() && !mNearCenters.isEmpty()) {
                            showInitialCamera(mNearCenters, mNearCenters.get(0).getCountry());
                        } else {
                            Toast.makeText(getActivity(), "Te encuentras en un país sin Jornadas Pedagógicas", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){
                        ViewStateHandler.onError(getActivity(), new
                                ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, null));
                    }
                }
            });
            manager.manageTask(task);
            task.execute(rp);
        }
    }

    /**
     * Fills the display list, then frames the near centers whose country matches. For example,
     * with three near centers of which two share the country, the camera fits their bounds with 50
     * px padding. With only one match, it centres on that center at ZOOM instead. Entry 0 is
     * always the match in that case, because callers pass entry 0's country.
     */
    private void showInitialCamera(List<NearCenter> centers, int country) {
        loadCenterList(centers, country);
        boundsbuilder = new LatLngBounds.Builder();
        Center aux;
        int count = 0;
        for (int i = 0; i < centers.size(); i++) {
            if (centers.get(i).getCountry() == country) {
                aux = (Center) mCentersMap.get(centers.get(i).getId());
                boundsbuilder.include(new LatLng(aux.getLatitude(), aux.getLongitude()));
                count++;
            }
        }
        LatLngBounds bounds = boundsbuilder.build();

        if (count == 1) {
            aux = (Center) mCentersMap.get(centers.get(0).getId());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aux.getLatitude(), aux.getLongitude()), ZOOM));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }


    private void showSavedCamera(CameraPosition position) {
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Clears and rebuilds the display list from the near centers of the given country, keeping
     * their order and looking each one up by id.
     */
    private void loadCenterList(List<NearCenter> centers, int country) {
        mDisplayCenterList.clear();
        Center aux;
        for (int j = 0; j < centers.size(); j++) {
            if (centers.get(j).getCountry() == country) {
                aux = (Center) mCentersMap.get(centers.get(j).getId());
                mDisplayCenterList.add(aux);
            }
        }
    }

    /**
     * Adds one marker per center, titled with its name and drawn with the pin icon. If the map is
     * not ready, checkReady shows a message and nothing is drawn, so mCenterMarkers stays empty
     * and the search reports no data.
     */
    private void paintLocations(List<Center> centers) {
        Marker marker;
        // The info window is opened on the nearest center, if any
        int id = mNearCenters.isEmpty() ? -1 : mNearCenters.get(0).getId();
        if (centers != null && checkReady()) {
            for (int i = 0; i < centers.size(); i++) {
                marker=mMap.addMarker(new MarkerOptions().position(new LatLng(centers.get(i).getLatitude(), centers.get(i).getLongitude())).title(centers.get(i).getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                if(id==centers.get(i).getCenter_id()){
                    marker.showInfoWindow();
                }
                // A marker id is added for each marker drawn. The info window click and the search
                // check both rely on this map.
                mCenterMarkers.put(marker.getId(), centers.get(i));
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if(location!=null){
            getAddress(location.getLatitude(),location.getLongitude());
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs after onResume connects the client, and again from onMapReady when a saved bundle
        // is waiting for the map.
        Log.d("CONECTED");
        if (checkGPS()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                double latitude = mLastLocation.getLatitude(),
                        longitude = mLastLocation.getLongitude();
                // If nothing is saved, the download starts from the last location. If a result is
                // saved and the map is ready, everything is rebuilt from the bundle without a
                // network request.
                if (mSavedInstanceState == null || mSavedInstanceState.getSerializable("CENTERRESULT") == null) {
                    getAddress(latitude, longitude);
                }else if (mMap != null) {
                    centerResult = (CenterResult) mSavedInstanceState.getSerializable("CENTERRESULT");
                    CameraPosition centerCameraPosition=mSavedInstanceState.getParcelable("CAMERA");
                    mSavedInstanceState = null;
                    mNearCenters = centerResult.getNearOffice();
                    mCatalog = centerResult.getCatalog();
                    mCenters = centerResult.getCenterList();
                    for (int i = 0; i < mCenters.size(); i++) {
                        mCentersMap.put(mCenters.get(i).getCenter_id(), mCenters.get(i));
                    }
                    for (int j = 0; j < mNearCenters.size(); j++) {
                        Center aux = (Center) mCentersMap.get(mNearCenters.get(j).getId());
                        aux.setDistance(mNearCenters.get(j).getDistance());
                    }
                    paintLocations(mCenters);
                    if (centerResult.isInCountry() && !mNearCenters.isEmpty()) {
                        // A saved camera is restored as it was. showSavedCamera does not fill the
                        // display list, so it is loaded separately here.
                        if (centerCameraPosition != null) {
                            showSavedCamera(centerCameraPosition);
                            loadCenterList(mNearCenters, mNearCenters.get(0).getCountry());
                        } else {
                            showInitialCamera(mNearCenters, mNearCenters.get(0).getCountry());
                        }
                    } else {
                        Toast.makeText(getActivity(), "Te encuentras en un país sin Jornadas Pedagógicas", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (mLastLocation == null) {

                // With no last known location, both the network provider listener and the fused
                // listener are registered. Whichever fix arrives first starts the download, and
                // getAddress ignores the rest.
                Log.d("Request");

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: Consider calling
                    //    ActivityCompat#requestPermissions
                    // here to request the missing permissions, and then overriding
                    //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                    //                                          int[] grantResults)
                    // to handle the case where the user grants the permission. See the documentation
                    // for ActivityCompat#requestPermissions for more details.
                    return;
                }
                // A minimum time of 0 and a minimum distance of 0 ask for every network update.
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener);
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: Consider calling
                    //    ActivityCompat#requestPermissions
                    // here to request the missing permissions, and then overriding
                    //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                    //                                          int[] grantResults)
                    // to handle the case where the user grants the permission. See the documentation
                    // for ActivityCompat#requestPermissions for more details.
                    return;
                }
                // The updates come back through onLocationChanged, using the interval set in
                // onCreateView.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
            else{
                Toast.makeText(getActivity(),"No se pudo obtener tu ubicación",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*MENU*/

    protected Toolbar getActionBarToolbar() {
        // Looks up the activity's toolbar once, installs it as the support action bar when found,
        // and caches it.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_pedagogical);
        // && binds tighter than ||, so the up button shows on any non-tablet, and on a tablet only
        // in landscape with no session. For example, a tablet in portrait gets no up button.
        if (!UTPLApplication.isTablet || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !SessionControler.getInstance().isSession()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation icon acts like the back key of the hosting activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Funcion que verifica si el mapa esta listo para trazar los marcadores.
     *
     * @return Verdadero si ya se inicializ el mapa, falso de lo contrario.
     */
    private boolean checkReady() {
        if (mMap == null) {
            Toast.makeText(getActivity(), "Mapa no esta listo", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Function that checks if GPS or network location has been activated
     *
     * @return true if GPS or network location is enabled, false if not
     */
    public boolean checkGPS() {
        // Returns true when either GPS or the network provider is enabled. Only when both are off
        // does it show the location message and return false.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Log.d("CheckGPS");
            ViewStateHandler.gpsMessage(getActivity());
            return false;
        }
        return true;
    }

    /**
     * Wires the my-location button. Before any download it starts the full download. Afterwards it
     * only asks for the near centers of the current point.
     */
    public void getMyLocation() {
        btn_myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The last location can be null if no fix exists yet; the user is then told
                    // so.
                    if (checkGPS()) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // TODO: Consider calling
                            //    ActivityCompat#requestPermissions
                            // here to request the missing permissions, and then overriding
                            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                            //                                          int[] grantResults)
                            // to handle the case where the user grants the permission. See the documentation
                            // for ActivityCompat#requestPermissions for more details.
                            return;
                        }
                        Location location = LocationServices.FusedLocationApi
                                .getLastLocation(mGoogleApiClient);
                        if (location == null) {
                            Toast.makeText(getActivity(), "No se pudo obtener tu ubicación", Toast.LENGTH_SHORT).show();
                        } else if (mCenters == null) {
                            getAddress(location.getLatitude(), location.getLongitude());
                        } else {
                            callNearCentersService(location.getLongitude(), location.getLatitude());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for the near centers of a point. The arguments come longitude first but are
     * sent under named keys. Markers are not repainted; only distances, the display list and the
     * camera change.
     */
    private void callNearCentersService(double longitude, double latitude) {
        RequestPackage rp = new RequestPackage();
        rp.setParam("longitude", longitude);
        rp.setParam("latitude", latitude);
        rp.setTitle("Location");

        TaskManager manager = new TaskManager();
        myLocTask = new NearPedagogicalTask(getActivity(), null);
        myLocTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                rp.getResponseType();
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        myLocTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object response) {
                // The local result hides the field, so the saved state keeps the full download and
                // not this smaller answer.
                CenterResult centerResult = (CenterResult) response;
                List<NearCenter> nearCenters = centerResult.getNearOffice();
                // Each near id is looked up in the index built by the full download. The distances
                // are written into those shared Center objects.
                for (int j = 0; j < nearCenters.size(); j++) {
                    Center aux = (Center) mCentersMap.get(nearCenters.get(j).getId());
                    aux.setDistance(nearCenters.get(j).getDistance());
                }
                // As in the full download, the camera moves only when the device is in a served
                // country and at least one near center was returned.
                if (centerResult.isInCountry() && !nearCenters.isEmpty()) {
                    showInitialCamera(nearCenters, nearCenters.get(0).getCountry());
                } else {
                    Toast.makeText(getActivity(), "Te encuentras en un país sin Jornadas Pedagógicas." , Toast.LENGTH_SHORT).show();
                }
            }
        });
        manager.manageTask(myLocTask);
        myLocTask.execute(rp);
    }


    public void onClickList() {
        btn_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDisplayCenterList.isEmpty()) {
                    Intent mIntent = new Intent(getActivity(), ClosestCentersActivity.class);
                    // The list is an ArrayList, so the cast gives a Serializable extra. The
                    // receiving screen gets a copy of the centers, including the distances written
                    // into them.
                    mIntent.putExtra("CENTERSLIST", (Serializable) mDisplayCenterList);
                    mIntent.putExtra("ORIGIN", "PEDAGOGICAL");
                    startActivity(mIntent);
                } else {
                    Toast.makeText(getActivity(), "No se ha descargado la información de las Jornadas Pedagógicas", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Runs a search when the keyboard's search action is pressed, and hides the keyboard first.
     */
    private void setupSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideSoftKeyboard(btn_search);
                    // Searching only makes sense once markers have been drawn, since its result
                    // only refits the camera over downloaded centers.
                    if (!mCenterMarkers.isEmpty()) {
                        callSearch(et_search.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "No se ha descargado la información de los Centros UTPL", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the search action. Other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens the search bar and hides the search button. onClickCancelSearch reverses both.
     */
    public void onClickSearch() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deployedSearch.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the text, closes the search bar, shows the search button again and hides the
     * keyboard.
     */
    public void onClickCancelSearch() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.getText().clear();
                deployedSearch.setVisibility(View.GONE);
                btn_search.setVisibility(View.VISIBLE);
                CommonUtils.hideSoftKeyboard(btn_search);
            }
        });
    }

    /**
     * Sends the typed text to the address search. A successful answer is a LatLng that is passed
     * on to the near-center query.
     */
    private void callSearch(String textToSearch) {
        RequestPackage rp = new RequestPackage();
        rp.setParam("search", textToSearch);
        rp.setTitle("Search");
        TaskManager manager = new TaskManager();
        stask = new AddressSearchTask(getActivity(), null);
        stask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                rp.getResponseType();
                ViewStateHandler.onError(getActivity(), rp);
            }
        });
        stask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object response) {
                LatLng result = (LatLng) response;
                // The near-center query is skipped only when both coordinates exactly equal this
                // fixed pair. Any other point, even one differing slightly, is searched.
                if (result.latitude != -1.831239 || result.longitude != -78.18340599999999){
                    callNearCentersService(result.longitude, result.latitude);
                }
            }
        });
        manager.manageTask(stask);
        stask.execute(rp);
    }
}
