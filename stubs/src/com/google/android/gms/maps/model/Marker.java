// Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): the maps library
// comes with the Play services app on a device and can't be had here. The marker lives in the
// stand-in GoogleMap's memory; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A marker added through GoogleMap.addMarker. Its id ("m0", "m1", ...) is unique on its map.
 */
public final class Marker {

    private final String id;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Consumer<Marker> infoWindowShower;

    /**
     * Made by GoogleMap.addMarker; infoWindowShower is the map's way of showing this marker's info
     * window.
     */
    public Marker(String id, MarkerOptions options, Consumer<Marker> infoWindowShower) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.infoWindowShower = infoWindowShower;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Opens this marker's info window on its map, closing any other one. */
    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
