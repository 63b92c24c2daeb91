// Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps): the maps library
// works only with the Play services app on a device, which can't be had here. This map keeps its
// markers, camera and listeners in memory and calls the code's listeners as a map would; nothing
// is drawn.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map handed out by MapFragment.getMapAsync.
 * <p>
 * Besides the members the app calls, tests read and work it through getMarkers(),
 * getInfoWindowMarker(), getInfoWindowView(), performMarkerClick(Marker),
 * performInfoWindowClick() and performMapClick(LatLng), standing in for what a user sees and taps.
 */
public final class GoogleMap {

    /** Zoom range of a normal map. */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Map tiles are 256 dp wide. */
    private static final double TILE_DP = 256.0;

    /** Supplies the views of info windows: getInfoWindow first, getInfoContents when that is null. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    /** Made by MapFragment around the (empty) view that stands for the map on screen. */
    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    /** MapFragment hands over its new view when the fragment's view is made again. */
    void setMapView(View mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Like the real map, turning the my-location layer on needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context context = mapView.getContext();
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = positionAfter(update);
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = positionAfter(update);
    }

    // ---- test-facing accessors: what a user would see and tap on the map ----

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * The view the info-window adapter gave for the open info window; null when none is open or
     * when the map would draw its default window (no adapter, or the adapter gave no view).
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * A tap on a marker. The code sets no marker-click listener, so the map does what it does by
     * default: centres the camera on the marker and opens its info window.
     */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker " + marker.getId() + " is not on this map");
        }
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom, cameraPosition.tilt,
                cameraPosition.bearing);
        showInfoWindow(marker);
    }

    /** A tap on the open info window; there must be one. */
    public void performInfoWindowClick() {
        if (infoWindowMarker == null) {
            throw new IllegalStateException("no info window is open");
        }
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    /** A tap on the map away from markers: closes the open info window and tells the listener. */
    public void performMapClick(LatLng point) {
        infoWindowMarker = null;
        infoWindowView = null;
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    // ---- inside the map ----

    private void showInfoWindow(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    private CameraPosition positionAfter(CameraUpdate update) {
        if (update.position != null) {
            return update.position;
        }
        if (update.bounds != null) {
            return fit(update.bounds, update.padding);
        }
        return new CameraPosition(update.target, clampZoom(update.zoom), cameraPosition.tilt, cameraPosition.bearing);
    }

    /**
     * The highest zoom at which the bounds fit in the map's size less the padding (Web Mercator,
     * 256 dp tiles). Before the map view is laid out the screen size stands for it.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : metrics.widthPixels;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : metrics.heightPixels;
        double tile = TILE_DP * metrics.density;
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);

        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double xFraction = lngSpan / 360.0;
        double yFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = xFraction > 0 ? log2(usableWidth / tile / xFraction) : MAX_ZOOM;
        double zoomY = yFraction > 0 ? log2(usableHeight / tile / yFraction) : MAX_ZOOM;
        return new CameraPosition(bounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)), 0f, 0f);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
