/*
 * Shows service centers on a map and keeps the map, a searchable list and a country picker in step
 * with one downloaded result. onCreateView inflates the layout, wires the buttons, adds a map
 * fragment whose map arrives later in onMapReady, and builds the location client, which onResume
 * connects and onPause disconnects. Once connected, onConnected takes the last known location and
 * either restores a saved CenterResult or calls getAddress, whose task fills mCenters and
 * mCentersMap, paints one marker per center and frames the camera on the nearest centers. Address
 * search and the my-location button then query only near centers, and the country dialog calls
 * back into onListClick; all of these resolve center ids through mCentersMap and refill
 * mDisplayCenterList for the list screen. Searching and the country picker stay blocked until
 * markers exist, and every camera or marker step waits on checkReady.
 */
package com.belnono.utpl.controllers;

import android.Manifest;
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
import android.support.v4.app.FragmentTransaction;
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
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.NearCenter;
import com.belnono.utpl.models.Province;
import com.belnono.utpl.serviceagent.ResponseType;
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

public class CentersFragment extends Fragment implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback {

	/**
	 * Zoom level used whenever exactly one center is framed; with two or more, the camera fits a
	 * bounds box instead.
	 */
	public static final int ZOOM = 12;
	/**
	 * Static, so this reference is shared by every instance and replaced each time onCreateView
	 * inflates a new layout; the same holds for the other static buttons and views.
	 */
	static Button btn_myLocation;
	private Button btn_cancel;
	static Button btn_list;
	static Button btn_search;
	static Button btn_country;
	/**
	 * Built in onCreateView and used in onConnected only when the fused client has no last
	 * location.
	 */
	private LocationRequest mLocationRequest = null;
	private GoogleApiClient mGoogleApiClient;
	private GoogleMap mMap;
	/**
	 * Full center list from the last download or restored state; getAddress starts a download only
	 * while this is null.
	 */
	private List<Center> mCenters;
	/**
	 * Nearest centers in the order the service returned them; callers treat entry 0 as the nearest
	 * and take the country to frame from it.
	 */
	private List<NearCenter> mNearCenters;
	private LatLngBounds.Builder boundsbuilder;
	/**
	 * Centers handed to the list screen; rebuilt by loadCenterList and onListClick, so it always
	 * matches the set the camera last framed.
	 */
	private List<Center> mDisplayCenterList = new ArrayList<>();
	private HashMap markers = new HashMap<>();
	/**
	 * Lets NearCenter entries, which carry only an id and a distance, be resolved to their full
	 * Center objects.
	 */
	private HashMap mCentersMap = new HashMap<Integer, Center>(); // <Center_id,
																	// Center>
	private HashMap mCenterMarkers = new HashMap<String, Center>(); // <MarkId,
																	// Center>
	public static final String COUNTRY = "country";
	private Toolbar mActionBarToolbar;
	private EditText et_search;
	/**
	 * Created here so getAddress can read its status before the first download; getAddress
	 * replaces it on each real request.
	 */
	private CentersTask task = new CentersTask(getActivity(), null);
	private AddressSearchTask stask;
	/**
	 * Static catalog of countries and provinces; the country dialog needs it, and onListClick
	 * compares against the type ids of its first entries.
	 */
	public static Catalog mCatalog;
	/**
	 * Last full download result; onSaveInstanceState saves it so a recreated fragment can redraw
	 * without a new request.
	 */
	CenterResult centerResult;
	/**
	 * Upper bound on how many near-center entries are framed and listed, applied together with the
	 * list size.
	 */
	static int mNearItems;
	/**
	 * Expanded search bar; every handler that shows it hides btn_search, and every handler that
	 * hides it shows btn_search again.
	 */
	static View deployedSearch;
	private LocationManager mLocationManager;
	private android.location.LocationListener mListener;
	/**
	 * Kept across onCreateView calls, so the old layout is detached from its parent before a new
	 * one is inflated.
	 */
	View layout;
	private NearCentersTask myLocTask;
	/**
	 * Holds the saved bundle until onConnected reads it once and clears it.
	 */
	Bundle mSavedInstanceState;

	public static CentersFragment newInstance() {

		return new CentersFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Key must match the read in onConnected; this is null if no download has finished yet.
		outState.putSerializable("CENTERRESULT", centerResult);
		super.onSaveInstanceState(outState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Only a non-null bundle replaces the field, so the saved state waits for onConnected,
		// which runs after the client connects in onResume.
		if (savedInstanceState != null)
			mSavedInstanceState = savedInstanceState;
		if (layout != null) {
			final ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null)
				parent.removeView(layout);
		}

		try {
			layout = inflater.inflate(R.layout.activity_centers, container,
					false);
			// Each view lookup is followed by the call that attaches its listener, so the lookup
			// must come first or the listener setup hits a null button.
			btn_myLocation = (Button) layout.findViewById(R.id.btn_my_location);
			getMyLocation();
			deployedSearch = layout.findViewById(R.id.ll_search_active);
			btn_search = (Button) layout.findViewById(R.id.btn_search);
			onClickSearch();
			btn_cancel = (Button) layout.findViewById(R.id.btn_cancel_search);
			onClickCancelSearch();
			btn_list = (Button) layout.findViewById(R.id.btn_list);
			onClickList();
			btn_country = (Button) layout.findViewById(R.id.btn_searchby_country);
			onClickCountry();
			et_search = (EditText) layout.findViewById(R.id.et_search);
			setupSearch();

		} catch (InflateException e) {
			e.printStackTrace();
		}
		mLocationManager = (LocationManager) getActivity()
				.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// The map fragment goes through the activity's platform fragment manager into R.id.map;
		// getMapAsync delivers onMapReady later, so mMap stays null until then and checkReady
		// guards every use.
		MapFragment mapFragment = MapFragment.newInstance();
		getActivity().getFragmentManager().beginTransaction()
				.replace(R.id.map, mapFragment).commit();
		mapFragment.getMapAsync(this);
		// Create the LocationRequest object
		mLocationRequest = LocationRequest.create()
				.setInterval(10 * 1000) // 10 seconds, in milliseconds
				.setFastestInterval(1 * 1000) // 1 second, in milliseconds
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Network-provider fallback, registered in onConnected only when the fused client has no
		// last fix; every fix goes to getAddress, which does nothing once centers are downloaded.
		mListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Log.d("on Location changed");
					getAddress(location.getLatitude(), location.getLongitude());

				}
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};

		// Built here but connected in onResume and disconnected in onPause; this fragment receives
		// its connection callbacks.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(LocationServices.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because it looks the toolbar up in the activity's
		// view tree.
		setupToolbar();
	}

	@Override
	public void onResume() {
		Log.d("Resume Maps");
		super.onResume();
		// Shows the providers-off message early; the result is ignored here because onConnected
		// checks again before requesting anything.
		checkGPS();
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Location updates are removed only while the client is connected, and any of the three
		// tasks not yet finished is cancelled with interruption.
		if (mGoogleApiClient != null)
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(
						mGoogleApiClient, this);
				mLocationManager.removeUpdates(mListener);
				mGoogleApiClient.disconnect();
			}
		if (task != null)
			if (task.getStatus() != AsyncTask.Status.FINISHED)
				task.cancel(true);
		if (stask != null)
			if (stask.getStatus() != AsyncTask.Status.FINISHED)
				stask.cancel(true);

		if (myLocTask != null)
			if (myLocTask.getStatus() != AsyncTask.Status.FINISHED)
				myLocTask.cancel(true);

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Built-in zoom, compass, my-location and toolbar controls are turned off; only pan and
		// pinch-zoom gestures stay on.
		mMap = googleMap;
		UiSettings uiSettings = mMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setMapToolbarEnabled(false);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setZoomGesturesEnabled(true);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);

		// Without either location permission the method returns here, so the my-location layer,
		// bounds builder, map-click and info-window listeners are never set.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(getActivity(),
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		mMap.setMyLocationEnabled(true);
		boundsbuilder = new LatLngBounds.Builder();
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				
				// A map tap collapses the search bar and hides the keyboard only when the bar is
				// expanded.
				if(deployedSearch.getVisibility() == View.VISIBLE) {
				CommonUtils.hideSoftKeyboard(btn_search);
				deployedSearch.setVisibility(View.GONE);
				btn_search.setVisibility(View.VISIBLE);
				}
			}
		});
		mMap.setInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Marker ids map to centers through mCenterMarkers, which paintLocations fills;
				// the center goes to the detail screen as "centerextra".
				Center center = (Center) mCenterMarkers.get(marker.getId());
				Intent intent = new Intent(getActivity(),
						CenterDetailContainer.class);
				intent.putExtra("centerextra", center);
				intent.putExtra("ORIGIN", "CENTERS");
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts the full download only when no centers are held and no download is running, so
	 * repeated location fixes cause at most one request at a time; on success it fills the shared
	 * state, paints markers and frames the nearest centers.
	 */
	public void getAddress(double lat, double lng) {
		if (mCenters == null && task.getStatus() != AsyncTask.Status.RUNNING) {
			RequestPackage rp = new RequestPackage();
			rp.setParam("longitude", lng);
			rp.setParam("latitude", lat);
			rp.setTitle("Location");
			TaskManager manager = new TaskManager();
			task = new CentersTask(getActivity(), null);
			task.setOnFailureTaskListener(new OnFailureTaskListener() {

				@Override
				public void onFailure(ResponsePackage rp) {
					rp.getResponseType();
					ViewStateHandler.onError(getActivity(), rp);
				}
			});

			task.setOnSuccessTaskListener(new OnSuccessTaskListener() {

				@Override
				public void onSuccess(Object result) {
					try {
						centerResult = (CenterResult) result;
						mNearCenters = centerResult.getNearOffice();
						mNearItems = centerResult.getNearItems();
						mCatalog = centerResult.getCatalog();
						mCenters = centerResult.getCenterList();

						// Centers are indexed by id first, then each near entry copies its
						// distance into its Center, so the list screen can show distances; an id
						// missing from the map ends in the catch below.
						for (int i = 0; i < mCenters.size(); i++)
							mCentersMap.put(mCenters.get(i).getCenter_id(),
									mCenters.get(i));
						for (int i = 0; i < mNearCenters.size(); i++) {
							((Center) mCentersMap.get(mNearCenters.get(i)
									.getId())).setDistance(mNearCenters.get(i)
									.getDistance());
						}
						paintLocations(mCenters);
						// The camera is framed only when the service reports the user inside a
						// country with centers and at least one near entry exists; otherwise a
						// dialog offers the country list.
						if (centerResult.isInCountry() && !mNearCenters.isEmpty())
							showInitialCamera(mNearCenters, mNearCenters.get(0)
									.getCountry());
						else
							noResults("Te encuentras en un país sin Centros UTPL. Desea ver la lista de países con Centros UTPL?");
					} catch (Exception e) {
						// Any failure while unpacking or painting the result is reported as an
						// execution error instead of escaping the listener.
						ViewStateHandler.onError(
								getActivity(),
								new ResponsePackage<>(
										ResponseType.ERROR_EXECUTION, null,
										null));
					}

				}
			});
			manager.manageTask(task);
			task.execute(rp);
		}
	}

	/**
	 * Geocodes the typed text into a LatLng, then asks for the centers near that point;
	 * setupSearch calls it only after markers are painted.
	 */
	private void callSearch(String search) {
		RequestPackage rp = new RequestPackage();
		rp.setParam("search", search);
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
			public void onSuccess(Object result) {
				LatLng latLng = (LatLng) result;
				// When the task returns exactly this coordinate pair, the search counts as a miss;
				// any other point goes to callNearCentersService, which takes longitude first.
				if (latLng.latitude == -1.831239
						&& latLng.longitude == -78.18340599999999)
					noResults("No hay Centros UTPL en la dirección buscada. Desea ver la lista de países donde está presente UTPL?");
				else
					callNearCentersService(latLng.longitude, latLng.latitude);
			}
		});
		manager.manageTask(stask);
		stask.execute(rp);

	}

	/**
	 * Fills the list and frames the camera on the first mNearItems near entries of the given
	 * country. Every caller passes the country of entry 0, so entry 0 is among those included.
	 * Example: with mNearItems 3 and near countries 5, 5, 7, country 5 includes two centers and
	 * the camera fits their bounds with 50 px padding; with countries 5, 7, 7 only one is included
	 * and the camera zooms to entry 0 at ZOOM.
	 */
	private void showInitialCamera(List<NearCenter> nearOffices, int country) {
		if (nearOffices != null) {
			if (checkReady()) {
				loadCenterList(nearOffices, country);
				boundsbuilder = new LatLngBounds.Builder();
				int count = 0;
				for (int i = 0; i < mNearItems && i < nearOffices.size(); i++) {
					if (nearOffices.get(i).getCountry() == country) {
						Center center = (Center) mCentersMap.get(nearOffices
								.get(i).getId());
						boundsbuilder.include(new LatLng(center.getLatitude(),
								center.getLongitude()));
						count++;
					}
				}
				LatLngBounds bound = boundsbuilder.build();
				if (count == 1) {
					Center center = (Center) mCentersMap.get(nearOffices.get(0)
							.getId());
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							center.getLatitude(), center.getLongitude()), ZOOM));
				} else
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound,
							50));
			}
		}
	}

	/**
	 * Uses the same filter as showInitialCamera, so the list screen shows exactly the centers the
	 * camera frames.
	 */
	private void loadCenterList(List<NearCenter> nearCenters, int country) {
		mDisplayCenterList.clear();
		// Recorre la lista obtenida de los centros mas cercanos
		for (int i = 0; i < mNearItems && i < nearCenters.size(); i++) {
			// Verifica que el centro cercano sea del país indicado
			if (nearCenters.get(i).getCountry() == country) {
				// Actualiza la lista de centros con los centros mas cercanos
				Center center = (Center) mCentersMap.get(nearCenters.get(i)
						.getId());
				mDisplayCenterList.add(center);
			}
		}

	}

	/**
	 * Adds one pin per center and records marker id to Center, which the info-window click and the
	 * search and country checks rely on; nothing is drawn while the map is not ready.
	 */
	private void paintLocations(List<Center> centers) {
		// The nearest center, if any, gets its info window shown
		int close_id = mNearCenters.isEmpty() ? -1 : mNearCenters.get(0).getId();
		if (centers != null) {
			if (checkReady())
				for (int i = 0; i < centers.size(); i++) {
					Marker marker = mMap
							.addMarker(new MarkerOptions()
									.position(
											new LatLng(centers.get(i)
													.getLatitude(), centers
													.get(i).getLongitude()))
									.title(centers.get(i).getName())
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.pin)));
					if (close_id == centers.get(i).getCenter_id())
						marker.showInfoWindow();

					mCenterMarkers.put(marker.getId(), centers.get(i));
				}
		}
	}

	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false keeps the map's default my-location behaviour.
		return false;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fused updates go through the same getAddress call as the network listener.
		if (location != null) {
			getAddress(location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d("CONECTED");
		try {
			// When GPS and network providers are both off, nothing is requested and the user sees
			// the providers-off message.
			if (checkGPS()) {
				if (ActivityCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat
								.checkSelfPermission(
										getActivity(),
										Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				Location mLastLocation = LocationServices.FusedLocationApi
						.getLastLocation(mGoogleApiClient);
				Log.d("Last Location: " + mLastLocation);
				if (mLastLocation != null) {
					double lat = mLastLocation.getLatitude();
					double lng = mLastLocation.getLongitude();

					// Without a saved result the catalog is downloaded for this location. With one,
					// the result kept in onSaveInstanceState is rebuilt once, so no new request
					// is made.
					CenterResult savedResult = mSavedInstanceState == null ? null
							: (CenterResult) mSavedInstanceState
									.getSerializable("CENTERRESULT");
					// Cleared so the restore runs only once; later reconnects take the getAddress
					// path, which does nothing while mCenters is set.
					mSavedInstanceState = null;
					if (savedResult == null)
						getAddress(lat, lng);
					else {
						centerResult = savedResult;
						mNearCenters = centerResult.getNearOffice();
						mNearItems = centerResult.getNearItems();
						mCatalog = centerResult.getCatalog();
						mCenters = centerResult.getCenterList();
						// Same unpacking steps as the getAddress success listener; failures here
						// reach only the outer catch, which prints the stack trace.
						for (int i = 0; i < mCenters.size(); i++) {
							mCentersMap.put(mCenters.get(i).getCenter_id(),
									mCenters.get(i));
						}
						for (int i = 0; i < mNearCenters.size(); i++) {
							((Center) mCentersMap.get(mNearCenters.get(i)
									.getId())).setDistance(mNearCenters.get(i)
									.getDistance());
						}
						paintLocations(mCenters);
						if (centerResult.isInCountry() && !mNearCenters.isEmpty()) {
							showInitialCamera(mNearCenters, mNearCenters.get(0)
									.getCountry());
						} else
							noResults("Te encuentras en un país sin Centros UTPL. Desea ver la lista de países con Centros UTPL?");
					}
				} else if (mLastLocation == null) {
					Log.d("Request");
					// With no last fix, both the network provider (no minimum time or distance)
					// and the fused client are asked for updates; whichever fix arrives first
					// reaches getAddress.
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 0.0f,
							mListener);
					LocationServices.FusedLocationApi.requestLocationUpdates(
							mGoogleApiClient, mLocationRequest, this);
				} else {
					Toast.makeText(getActivity(),
							"No se pudo obtener tu ubicación",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupSearch() {
		// Handles only the keyboard search action and consumes it; search is refused until markers
		// exist, because the near-center results are resolved through mCentersMap.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					CommonUtils.hideSoftKeyboard(btn_search);
					if (!mCenterMarkers.isEmpty())
						callSearch(et_search.getText().toString());
					else
						Toast.makeText(getActivity(),
								"No se ha descargado la información de los Centros UTPL",
								Toast.LENGTH_SHORT).show();
					return true;
				}
				return false;
			}

		});
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("Connection Suspended");
	}

	/**
	 * Finds the activity toolbar once, installs it as the support action bar and caches it.
	 */
	protected Toolbar getActionBarToolbar() {
		if (mActionBarToolbar == null) {

			mActionBarToolbar = (Toolbar) getActivity().findViewById(
					R.id.toolbar_actionbar);

			if (mActionBarToolbar != null) {
				((AppCompatActivity) getActivity())
						.setSupportActionBar(mActionBarToolbar);
			}
		}
		return mActionBarToolbar;
	}

	private void setupToolbar() {
		Toolbar toolbar = getActionBarToolbar();
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.title_activity_centers);
		// Back navigation is shown on phones, and on tablets only in landscape without an active
		// session; it forwards to the activity's back handling.
		if (!UTPLApplication.isTablet
				|| (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SessionControler
						.getInstance().isSession())) {

			((AppCompatActivity) getActivity()).getSupportActionBar()
					.setHomeButtonEnabled(true);
			((AppCompatActivity) getActivity()).getSupportActionBar()
					.setDisplayHomeAsUpEnabled(true);

			toolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}

	}

	/**
	 * Guards every map use; while the map has not arrived it shows a not-ready toast and returns
	 * false.
	 */
	private boolean checkReady() {
		if (mMap == null) {
			Toast.makeText(getActivity(), "Mapa no esta listo",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * True when GPS or network location is enabled; false otherwise, after showing the
	 * providers-off message.
	 */
	public boolean checkGPS() {
		Log.d("CheckGPS");
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Log.d("CheckGPS: OFF");
			ViewStateHandler.gpsMessage(getActivity());
			return false;
		} else {
			Log.d("CheckGPS: ON");
			return true;
		}
	}

	/**
	 * Before the first download the button runs the full getAddress request; afterwards it only
	 * queries near centers. If there is no last fix, reading it throws and the catch shows the
	 * could-not-get-location toast.
	 */
	public void getMyLocation() {
		btn_myLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (checkGPS()) {

						if (ActivityCompat.checkSelfPermission(getActivity(),
								Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
								&& ActivityCompat
										.checkSelfPermission(
												getActivity(),
												Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						Location mLastLocation = LocationServices.FusedLocationApi
								.getLastLocation(mGoogleApiClient);
						if (mCenters == null) {
							Log.d("getMyLocation: " + mLastLocation);
							getAddress(mLastLocation.getLatitude(),
									mLastLocation.getLongitude());
						} else {
							Log.d("getMyNearLocation: " + mLastLocation);
							callNearCentersService(mLastLocation.getLongitude(),
									mLastLocation.getLatitude());
						}
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(),
							"No se pudo obtener tu ubicación",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only refreshes distances and camera framing, since markers are already painted; each
	 * returned id must exist in mCentersMap.
	 */
	private void callNearCentersService(double lng, double lat) {
		RequestPackage rp = new RequestPackage();
		rp.setParam("longitude", lng);
		rp.setParam("latitude", lat);
		rp.setTitle("Location");
		TaskManager manager = new TaskManager();
		myLocTask = new NearCentersTask(getActivity(), null);
		myLocTask.setOnFailureTaskListener(new OnFailureTaskListener() {

			@Override
			public void onFailure(ResponsePackage rp) {
				rp.getResponseType();
				ViewStateHandler.onError(getActivity(), rp);

			}
		});

		myLocTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {

			@Override
			public void onSuccess(Object result) {
				CenterResult centerresult = (CenterResult) result;
				List<NearCenter> nearcenters = centerresult.getNearOffice();
				for (int i = 0; i < nearcenters.size(); i++) {
					((Center) mCentersMap.get(nearcenters.get(i).getId()))
							.setDistance(nearcenters.get(i).getDistance());
				}
				if (centerresult.isInCountry() && !nearcenters.isEmpty()) {
					showInitialCamera(nearcenters, nearcenters.get(0)
							.getCountry());
				} else
					noResults("Te encuentras en un país sin Centros UTPL. Desea ver la lista de países con Centros UTPL?");

			}
		});
		manager.manageTask(myLocTask);
		myLocTask.execute(rp);
	}

	public void onClickSearch() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expands the search bar and hides the button that opened it.
				deployedSearch.setVisibility(View.VISIBLE);
				btn_search.setVisibility(View.GONE);
			}
		});
	}

	public void onClickCancelSearch() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the query as well as collapsing the bar, so reopening starts empty.
				et_search.getText().clear();
				deployedSearch.setVisibility(View.GONE);
				btn_search.setVisibility(View.VISIBLE);
				CommonUtils.hideSoftKeyboard(btn_search);
			}
		});
	}

	public void onClickList() {
		btn_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list screen gets mDisplayCenterList, which is empty until a camera framing
				// has filled it.
				if (!mDisplayCenterList.isEmpty()) {
					Intent intent = new Intent(getActivity(),
							ClosestCentersActivity.class);
					intent.putExtra("CENTERSLIST",
							(Serializable) mDisplayCenterList);
					intent.putExtra("ORIGIN", "CENTERS");
					startActivity(intent);
				} else
					Toast.makeText(getActivity(),
							"No se ha descargado la información de los Centros UTPL",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void onClickCountry() {
		btn_country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftKeyboard(btn_search);
				// The country picker needs both the catalog and painted markers, since its
				// selection is resolved against the downloaded centers.
				if (mCatalog != null && !mCenterMarkers.isEmpty())
					showDialog();
				else
					Toast.makeText(getActivity(),
							"No se ha descargado la información de los Centros UTPL",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void noResults(String message) {
		// A positive answer opens the country dialog; a negative one only closes this dialog.
		SimpleDialog.Builder mBuilderDialog = new SimpleDialog.Builder(
				R.style.Material_App_Dialog_Simple) {

			@Override
			public void onPositiveActionClicked(DialogFragment fragment) {
				super.onPositiveActionClicked(fragment);
				showDialog();
			}

			@Override
			public void onNegativeActionClicked(DialogFragment fragment) {
				super.onNegativeActionClicked(fragment);
			}

		};
		((SimpleDialog.Builder) mBuilderDialog).message(message)
				.title("No existen resultados")
				.positiveAction(getActivity().getString(R.string.dialog_buttons_ok))
				.negativeAction(getActivity().getString(R.string.dialog_buttons_cancel));
		final BaseActivity activity = (BaseActivity) getActivity();
		DialogFragment particularFragment = DialogFragment
				.newInstance(mBuilderDialog);
		particularFragment.show(activity.getSupportFragmentManager(), null);
	}

	/**
	 * Removes any earlier dialog tagged "dialog" and adds the new one to the back stack, which
	 * onListClick later pops; the first country's type id marks the list as countries.
	 */
	void showDialog() {
		CountryDialog newFragment;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		newFragment = CountryDialog.newInstance(mCatalog, ((Country) mCatalog
				.getCountries().get(0)).getType_id(), "Países");
		newFragment.show(ft, "dialog");
	}

	/**
	 * Handles a picked province or country: type_id is compared with the first province's and the
	 * first country's type id to decide which field of each center is matched against id. Example:
	 * choosing country 3 with two centers whose country_id is 3 fits the camera to both; with one,
	 * it zooms to that center at ZOOM.
	 */
	public void onListClick(int id, int type_id) {
		List<NearCenter> nearCenterList = new ArrayList<>();
		List<Province> provinces = mCatalog.getProvinces();
		if (type_id == provinces.get(0).getType_id()) // Provinces
		{
			for (int i = 0; i < mCenters.size(); i++)
				if (id == mCenters.get(i).getProvince_id())
					nearCenterList.add(new NearCenter(mCenters.get(i)
							.getCenter_id(),
							mCenters.get(i).getDistance(), mCenters.get(i)
							.getProvince_id()));
		}
		if (type_id == ((Country) mCatalog.getCountries().get(0)).getType_id()) // Countries
		{
			for (int i = 0; i < mCenters.size(); i++)
				if (id == mCenters.get(i).getCountry_id())
					nearCenterList.add(new NearCenter(mCenters.get(i)
							.getCenter_id(),
							mCenters.get(i).getDistance(), mCenters.get(i)
									.getCountry_id()));
		}
		// When nothing matches, or the map is not ready, the camera, list and dialog stay as they
		// are.
		if (!nearCenterList.isEmpty() && checkReady()) {
			boundsbuilder = new LatLngBounds.Builder();
			mDisplayCenterList.clear();
			int count = 0;
			for (int i = 0; i < nearCenterList.size(); i++) {
				Center center = (Center) mCentersMap.get(nearCenterList.get(i)
						.getId());
				mDisplayCenterList.add(center);
				boundsbuilder.include(new LatLng(center.getLatitude(), center
						.getLongitude()));
				count++;
			}
			LatLngBounds bound = boundsbuilder.build();
			if (count == 1) {
				Center center = (Center) mCentersMap.get(nearCenterList.get(0)
						.getId());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						center.getLatitude(), center.getLongitude()), ZOOM));
			} else
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 50));

			// popBackStack is queued rather than run at once, so the count stays the same through
			// the loop and one pop is queued per entry, which closes the dialog that showDialog
			// added.
			for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
				getFragmentManager().popBackStack();
			}
		}
	}

}
