// Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the fused
// location provider is part of the Play services app on a device, which can't be had here; this one
// works through Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
