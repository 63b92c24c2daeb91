package com.solnevel.situutpl.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnono.libcore.LibCore;

/**
 * Tells the screens whether the device has a network connection before they send a request.
 * It asks the ConnectivityManager through the application context that LibCore holds, so it needs
 * no registration; the manifest needs ACCESS_NETWORK_STATE.
 */
public class ConnectivityReceiver {

    /**
     * True when the active network is connected; false without one or before LibCore has the
     * application context.
     */
    public static boolean isConnected() {
        Context context = LibCore.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
