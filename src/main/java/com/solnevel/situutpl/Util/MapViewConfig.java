/*
 * Sets up an osmdroid map view and draws route lines on it as overlays that can be shown and
 * removed. configure runs first: it stores the context, gets a tile access token from
 * TokenMapManager, and applies tiles, zoom limits, rotation, compass and my-location overlays
 * before centring the map. The three get methods ask the Mapbox Directions service for a driving
 * or walking route. On a 200 reply with at least one route, they pass the first route to the
 * matching trazar method. Each trazar method owns one Polyline field: true draws a line only while
 * that field is null, and false removes the line and clears the field, so each line appears at
 * most once at a time.
 */
package com.solnevel.situutpl.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.belnono.utpl.R;
import com.google.android.gms.maps.model.LatLng;
import com.solnevel.situutpl.Presenter.MapboxRequest;
import com.mapbox.services.api.ServicesException;
import com.mapbox.services.api.directions.v5.MapboxDirections;
import com.mapbox.services.api.directions.v5.models.DirectionsResponse;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.geojson.LineString;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.tileprovider.tilesource.MapBoxTileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapViewConfig {

    private static final String TAG = MapViewConfig.class.getName();

    /**
     * Standard OpenStreetMap tile source for zoom 0 to 19, with 256-pixel PNG tiles spread over
     * three mirror hosts; configure does not use it, so it takes effect only if a caller passes it
     * to setTileSource.
     */
    public static final OnlineTileSourceBase MAPNIK_CUSTOM = new XYTileSource("Mapnik", 0, 19, 256, ".png", new
            String[]{"https://a.tile.openstreetmap.org/", "https://b.tile.openstreetmap" + ".org/", "https://c" +
            ".tile.openstreetmap.org/"}, "\u00a9 OpenStreetMap contributors");
    /**
     * Access token for the three Directions requests, read from the situ.mapbox.token system
     * property with a fixed fallback; the tile source does not use it and gets its token from
     * TokenMapManager instead.
     */
    private String token = System.getProperty("situ.mapbox.token", "YOUR_MAPBOX_ACCESS_TOKEN");
    /**
     * Set by configure and null until configure has run.
     */
    protected Context context;
    /**
     * Driving route line drawn by trazarRuta; null means no such line is on the map, and the next
     * call with true may draw one.
     */
    private Polyline lineSolicitud;
    /**
     * Walking route line owned by trazarRutaCaminando, following the same null-means-absent rule.
     */
    private Polyline lineaRutaDestino;
    /**
     * Line built from caller-supplied points by trazarRutaDireccion.
     */
    private Polyline lineaDireccion;
    /**
     * Outbound stop line owned by trazarParadaRutaIda.
     */
    private Polyline lineaParadaRutaIda;
    /**
     * Return stop line owned by trazarParadaRutaRegreso.
     */
    private Polyline lineaParadaRutaRegreso;
    /**
     * Walking line owned by trazarRutaCaminandoPrimeraParada.
     */
    private Polyline lineaRutaCaminandoPrimeraParada;
    /**
     * Replaced by an empty list on each configure call and not touched elsewhere in this class; it
     * is protected, so subclasses can reach it.
     */
    protected ArrayList<Marker> markeSolicitudes;

    /**
     * Prepares the given view in place and returns the same instance. Each call asks generateToken
     * for a token, which may rotate to a different stored token. The same string is also handed,
     * together with the listener, to MapboxRequest.verificarTokenV2.
     */
    public MapView configure(Context context, MapView mapView, MapboxRequest.MBTokenListener mbTokenListener) {
        this.context = context;
        // Mapbox raster tiles are available from zoom 6 to 20, but the view itself is limited to
        // zoom 7 through 20 a few lines below.
        MapBoxTileSource mapBoxTileSource = new MapBoxTileSource("MapBox", 6, 20, 256, ".png");
        mapBoxTileSource.setMapboxMapid("mapbox.streets");
        String cadena = new TokenMapManager().generateToken();
        mapBoxTileSource.setAccessToken(cadena);
        mapView.setTileSource(mapBoxTileSource);
        new MapboxRequest().verificarTokenV2(cadena, mbTokenListener);
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);
        mapView.setMinZoomLevel(7.0);
        mapView.setMaxZoomLevel(20.0);
        // Transparent loading background and grid lines, so tiles that have not loaded yet show
        // nothing instead of the default loading pattern.
        mapView.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(Color.TRANSPARENT);
        mapView.getOverlayManager().getTilesOverlay().setLoadingLineColor(Color.TRANSPARENT);
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        // Tiles are first scaled to screen density and then drawn at 0.4 of that size, which fits
        // more map detail on screen at a given zoom level.
        mapView.setTilesScaledToDpi(true);
        mapView.setTilesScaleFactor(0.4F);
        // Starting point: the map is centred here at zoom 18, and animateTo then targets the same
        // point.
        GeoPoint geoPoint = new GeoPoint(-4.001440, -79.205697);
        mapView.getController().setCenter(geoPoint);
        mapView.getController().setZoom(18D);
        mapView.getController().animateTo(geoPoint);
        markeSolicitudes = new ArrayList<>();
        GpsMyLocationProvider mLocationProvider = new GpsMyLocationProvider(context);
        MyLocationNewOverlay mLocationOverlay = new MyLocationNewOverlay(mLocationProvider, mapView);
        mLocationOverlay.enableMyLocation();
        // One bitmap serves as the person icon and as both direction arrows, so the marker looks
        // the same whether the device is moving or still; the hotspot at the bitmap's centre
        // places the icon's middle on the location fix.
        Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.puntolocalizacion);
        mLocationOverlay.setPersonIcon(originalImage);
        mLocationOverlay.setDirectionArrow(originalImage, originalImage);
        mLocationOverlay.setPersonHotspot(originalImage.getWidth() / 2, originalImage.getHeight() / 2);
        mLocationOverlay.setDrawAccuracyEnabled(false);
        CompassOverlay mCompassOverlay = new CompassOverlay(context, new InternalCompassOrientationProvider(context)
                , mapView);
        mCompassOverlay.enableCompass();
        mCompassOverlay.setAzimuthOffset(50.0f);
        // osmdroid draws overlays in list order, so adding the location overlay last draws the
        // position marker above the compass and the route lines added earlier.
        mapView.getOverlays().add(mCompassOverlay);
        mapView.getOverlays().add(mLocationOverlay);
        return mapView;
    }

    /**
     * Returns as soon as the request is queued, so synchronized covers only building and
     * enqueueing; the reply is handled later in the callback. valor is passed on to trazarRuta
     * unchanged, so a false value removes the driving line when the reply arrives instead of
     * drawing it.
     */
    public synchronized void getRoute(Position origin, Position destination, final MapView mapaOSM,
                                      final boolean valor) {
        MapboxDirections client;
        try {
            // Only the route geometry is used later, even though steps are requested; the host
            // comes from Comunicacion.url rather than the builder's default.
            client = new MapboxDirections.Builder<>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(token)
                    .setBaseUrl(Comunicacion.url)
                    .build();
        } catch (ServicesException servicesException) {
            // If the builder rejects the request, nothing is drawn and the error is logged.
            Log.e(TAG, "getRoute: ", servicesException);
            return;
        }
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // A line is drawn only for HTTP 200 with a non-empty route list. Any other status
                // code is logged, and a 200 reply with no routes does nothing at all.
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        // Only the first route in the reply is drawn.
                        DirectionsRoute rout = response.body().getRoutes().get(0);
                        trazarRuta(mapaOSM, rout, valor);
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                // Network or parsing failures are only logged, so no line appears and the caller
                // is not notified.
                Log.e(TAG, "onFailure: ", throwable);
            }
        });
    }

    /**
     * With visib true, draws the route geometry as a yellow line, but only if lineSolicitud is
     * null; a second true call while a line is shown is ignored, so a new route needs a false call
     * first. With visib false, removes the line if one exists and otherwise does nothing.
     */
    public void trazarRuta(MapView mapaOSM, DirectionsRoute rout, boolean visib) {
        List<GeoPoint> geoPoints;
        if (visib) {
            geoPoints = new ArrayList<>();
            if (rout != null && mapaOSM != null && lineSolicitud == null) {
                // The encoded polyline is decoded at six decimal places of precision, and each
                // Position becomes a GeoPoint by passing latitude first, which is the order
                // GeoPoint expects.
                LineString lineString = LineString.fromPolyline(rout.getGeometry(), 6);
                List<Position> coordinates = lineString.getCoordinates();
                for (int i = 0; i < coordinates.size(); i++) {
                    geoPoints.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));
                }
                lineSolicitud = new Polyline();
                lineSolicitud.setPoints(geoPoints);
                lineSolicitud.setColor(Color.parseColor("#febe10"));
                // A listener that returns false reports the tap as not handled, and it replaces
                // osmdroid's default click handling for this line.
                lineSolicitud.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        return false;
                    }
                });
                mapaOSM.getOverlayManager().add(lineSolicitud);
            }
        } else {
            if (mapaOSM != null && lineSolicitud != null) {
                mapaOSM.getOverlayManager().remove(lineSolicitud);
                // invalidate redraws the map at once so the removed line disappears immediately;
                // nulling the field lets the next call with true draw a line again.
                mapaOSM.invalidate();
                lineSolicitud = null;
            }
        }
    }

    /**
     * Same flow as getRoute but with the walking profile, and the reply is passed to
     * trazarRutaCaminando, which manages lineaRutaDestino.
     */
    public synchronized void getRouteCaminandoParadaDestino(Position origin, Position destination, final MapView
            mapaOSM, final boolean valor) {
        MapboxDirections client;
        try {
            client = new MapboxDirections.Builder<>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setProfile("walking")
                    .setSteps(true)
                    .setAccessToken(token)
                    .setBaseUrl(Comunicacion.url)
                    .build();
        } catch (ServicesException servicesException) {
            Log.e(TAG, "getRouteCaminandoParadaDestino: ", servicesException);
            return;
        }
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        DirectionsRoute rout = response.body().getRoutes().get(0);
                        trazarRutaCaminando(mapaOSM, rout, valor);
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                Log.e(TAG, "onFailure: ", throwable);
            }
        });
    }

    /**
     * Follows the same show/remove rules as trazarRuta for lineaRutaDestino, in the same yellow,
     * so this line and the driving line look alike when both are shown.
     */
    public void trazarRutaCaminando(MapView mapaOSM, DirectionsRoute rout, boolean visib) {
        List<GeoPoint> geoPoints;
        if (visib) {
            geoPoints = new ArrayList<>();
            if (rout != null && mapaOSM != null && lineaRutaDestino == null) {
                LineString lineString = LineString.fromPolyline(rout.getGeometry(), 6);
                List<Position> coordinates = lineString.getCoordinates();
                for (int i = 0; i < coordinates.size(); i++) {
                    geoPoints.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));
                }
                lineaRutaDestino = new Polyline();
                lineaRutaDestino.setPoints(geoPoints);
                lineaRutaDestino.setColor(Color.parseColor("#febe10"));
                lineaRutaDestino.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        return false;
                    }
                });
                mapaOSM.getOverlayManager().add(lineaRutaDestino);
            }
        } else {
            if (mapaOSM != null && lineaRutaDestino != null) {
                mapaOSM.getOverlayManager().remove(lineaRutaDestino);
                mapaOSM.invalidate();
                lineaRutaDestino = null;
            }
        }
    }

    /**
     * Walking request like getRouteCaminandoParadaDestino, but it feeds
     * trazarRutaCaminandoPrimeraParada, so each of the two walking lines is shown and removed on
     * its own.
     */
    public synchronized void getRouteCaminandoPrimeraParada(Position origin, Position destination, final MapView
            mapaOSM, final boolean valor) {
        MapboxDirections client;
        try {
            client = new MapboxDirections.Builder<>()
                    .setOrigin(origin)
                    .setDestination(destination)
                    .setProfile("walking")
                    .setSteps(true)
                    .setAccessToken(token)
                    .setBaseUrl(Comunicacion.url)
                    .build();
        } catch (ServicesException servicesException) {
            Log.e(TAG, "getRouteCaminandoPrimeraParada: ", servicesException);
            return;
        }
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        DirectionsRoute rout = response.body().getRoutes().get(0);
                        trazarRutaCaminandoPrimeraParada(mapaOSM, rout, valor);
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                Log.e(TAG, "onFailure: ", throwable);
            }
        });
    }

    /**
     * Same show/remove rules for lineaRutaCaminandoPrimeraParada; its yellow line is independent
     * of the other two yellow lines.
     */
    public void trazarRutaCaminandoPrimeraParada(MapView mapaOSM, DirectionsRoute rout, boolean visib) {
        List<GeoPoint> geoPoints;
        if (visib) {
            geoPoints = new ArrayList<>();
            if (rout != null && mapaOSM != null && lineaRutaCaminandoPrimeraParada == null) {
                LineString lineString = LineString.fromPolyline(rout.getGeometry(), 6);
                List<Position> coordinates = lineString.getCoordinates();
                for (int i = 0; i < coordinates.size(); i++) {
                    geoPoints.add(new GeoPoint(coordinates.get(i).getLatitude(), coordinates.get(i).getLongitude()));
                }
                lineaRutaCaminandoPrimeraParada = new Polyline();
                lineaRutaCaminandoPrimeraParada.setPoints(geoPoints);
                lineaRutaCaminandoPrimeraParada.setColor(Color.parseColor("#febe10"));
                lineaRutaCaminandoPrimeraParada.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        return false;
                    }
                });
                mapaOSM.getOverlayManager().add(lineaRutaCaminandoPrimeraParada);
            }
        } else {
            if (mapaOSM != null && lineaRutaCaminandoPrimeraParada != null) {
                mapaOSM.getOverlayManager().remove(lineaRutaCaminandoPrimeraParada);
                mapaOSM.invalidate();
                lineaRutaCaminandoPrimeraParada = null;
            }
        }
    }

    /**
     * Needs no network request: the points come straight from the array, with LatLng used only to
     * hold latitude and longitude, and the line is drawn in green. An empty array still creates a
     * Polyline with no points and fills the field, so later true calls are ignored until a false
     * call clears it.
     */
    public void trazarRutaDireccion(MapView mapaOSM, LatLng[] rout, boolean visib) {
        List<GeoPoint> geoPoints;
        if (visib) {
            geoPoints = new ArrayList<>();
            if (rout != null && mapaOSM != null && lineaDireccion == null) {
                for (int i = 0; i < rout.length; i++) {
                    geoPoints.add(new GeoPoint(rout[i].latitude, rout[i].longitude));
                }
                lineaDireccion = new Polyline();
                lineaDireccion.setPoints(geoPoints);
                lineaDireccion.setColor(Color.parseColor("#39b54a"));
                lineaDireccion.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        return false;
                    }
                });
                mapaOSM.getOverlayManager().add(lineaDireccion);
            }
        } else {
            if (mapaOSM != null && lineaDireccion != null) {
                mapaOSM.getOverlayManager().remove(lineaDireccion);
                mapaOSM.invalidate();
                lineaDireccion = null;
            }
        }
    }

    /**
     * Same green-line rules as trazarRutaDireccion, applied to lineaParadaRutaIda.
     */
    public void trazarParadaRutaIda(MapView mapaOSM, LatLng[] rout, boolean visib) {
        List<GeoPoint> geoPoints;
        if (visib) {
            geoPoints = new ArrayList<>();
            if (rout != null && mapaOSM != null && lineaParadaRutaIda == null) {
                for (int i = 0; i < rout.length; i++) {
                    geoPoints.add(new GeoPoint(rout[i].latitude, rout[i].longitude));
                }
                lineaParadaRutaIda = new Polyline();
                lineaParadaRutaIda.setPoints(geoPoints);
                lineaParadaRutaIda.setColor(Color.parseColor("#39b54a"));
                lineaParadaRutaIda.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        return false;
                    }
                });
                mapaOSM.getOverlayManager().add(lineaParadaRutaIda);
            }
        } else {
            if (mapaOSM != null && lineaParadaRutaIda != null) {
                mapaOSM.getOverlayManager().remove(lineaParadaRutaIda);
                mapaOSM.invalidate();
                lineaParadaRutaIda = null;
            }
        }
    }

    /**
     * Same green-line rules, applied to lineaParadaRutaRegreso; this line can be shown alongside
     * the outbound one.
     */
    public void trazarParadaRutaRegreso(MapView mapaOSM, LatLng[] rout, boolean visib) {
        List<GeoPoint> geoPoints;
        if (visib) {
            geoPoints = new ArrayList<>();
            if (rout != null && mapaOSM != null && lineaParadaRutaRegreso == null) {
                for (int i = 0; i < rout.length; i++) {
                    geoPoints.add(new GeoPoint(rout[i].latitude, rout[i].longitude));
                }
                lineaParadaRutaRegreso = new Polyline();
                lineaParadaRutaRegreso.setPoints(geoPoints);
                lineaParadaRutaRegreso.setColor(Color.parseColor("#39b54a"));
                lineaParadaRutaRegreso.setOnClickListener(new Polyline.OnClickListener() {
                    @Override
                    public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {
                        return false;
                    }
                });
                mapaOSM.getOverlayManager().add(lineaParadaRutaRegreso);
            }
        } else {
            if (mapaOSM != null && lineaParadaRutaRegreso != null) {
                mapaOSM.getOverlayManager().remove(lineaParadaRutaRegreso);
                mapaOSM.invalidate();
                lineaParadaRutaRegreso = null;
            }
        }
    }
}
