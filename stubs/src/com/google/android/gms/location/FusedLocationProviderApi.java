// Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location): the
// fused location provider is part of the Play services app on a device, which can't be had here.
// This one reads and forwards Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached as LocationServices.FusedLocationApi. The client must be connected, as with the real API.
 */
public final class FusedLocationProviderApi {

    /** Each listener of the code and the LocationManager listener that feeds it. */
    private final Map<LocationListener, android.location.LocationListener> forwarders = new IdentityHashMap<>();

    FusedLocationProviderApi() {
    }

    /** The last fix Android knows: GPS first, else network; null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        List<String> providers = manager.getAllProviders();
        Location location = null;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Forwards LocationManager updates to the listener on the main thread: GPS and network for
     * high accuracy, network otherwise. A listener registered again replaces its earlier request.
     */
    public synchronized void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        final LocationManager manager = locationManager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        List<String> wanted = new ArrayList<>();
        if (request.isHighAccuracy()) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);
        List<String> providers = manager.getAllProviders();
        for (String provider : wanted) {
            if (providers.contains(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder, Looper.getMainLooper());
            }
        }
        forwarders.put(listener, forwarder);
        // Updates asked through a client end when it disconnects.
        client.addDisconnectHook(new GoogleApiClient.DisconnectHook() {
            @Override
            public void onDisconnect() {
                stop(manager, listener);
            }
        });
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        stop(locationManager(client), listener);
    }

    private synchronized void stop(LocationManager manager, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
