// Stand-in for Google Play services' BitmapDescriptorFactory (com.google.android.gms.maps.model):
// the maps library comes with the Play services app on a device and can't be had here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** A marker image taken from a drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
