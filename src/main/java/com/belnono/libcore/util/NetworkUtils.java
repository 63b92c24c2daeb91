package com.belnono.libcore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

public final class NetworkUtils {
	
	private NetworkUtils() {
	}
	
	/**
	 * True when the device's active network is connected. Reads it through the LibCore context
	 * (the manifest needs ACCESS_NETWORK_STATE); without a context or on any failure it is false.
	 */
	public static boolean isOnline() {
		try {
			ConnectivityManager cm = (ConnectivityManager) LibCore.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			Log.e("NetworkUtils::isOnline: ", e);
		}
		return false;
	}
}
