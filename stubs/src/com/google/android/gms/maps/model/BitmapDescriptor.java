// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): the maps
// library comes with the Play services app on a device and can't be had here. Nothing is drawn, so
// it only remembers which image a marker was given.
package com.google.android.gms.maps.model;

/**
 * The image of a marker, kept as the drawable resource id it was made from.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
