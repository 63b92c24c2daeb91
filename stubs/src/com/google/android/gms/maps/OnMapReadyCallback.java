// Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms.maps): the maps
// library comes with the Play services app on a device and can't be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
