// Stand-in for Google Play services' LocationListener (com.google.android.gms.location): the fused
// location provider is part of the Play services app on a device, which can't be had here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
