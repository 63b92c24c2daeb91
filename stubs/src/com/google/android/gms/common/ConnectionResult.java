// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): Play services
// come with the Play services app on a device, which can't be had here. The stand-ins always
// connect, so only success is ever reported.
package com.google.android.gms.common;

/**
 * The outcome of connecting to Play services.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
