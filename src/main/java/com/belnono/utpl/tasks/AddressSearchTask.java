/*
 * Geocodes a free-text "search" string through MapService and returns an OK package whose payload
 * is a LatLng. That LatLng is either the first address found or a fixed fallback point when the
 * service returns an empty list. Failures are logged with their stack trace and classified:
 * TimeoutException becomes TIMEOUT and everything else ERROR_EXECUTION, both with the request
 * attached.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.location.Address;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.MapService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class AddressSearchTask extends BaseAsyncTask {

	public AddressSearchTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		// Stays at the point the callers take for "no result" when the service finds no address,
		// so an empty search result still comes back as OK.
		LatLng latLng = new LatLng(-1.831239, -78.18340599999999);
		try {
			RequestPackage requestPackage = params[0];
			// Only spaces are percent-encoded before the call, so "Loja centro" becomes
			// "Loja%20centro" and other characters pass through unchanged. A null "search" throws
			// NullPointerException into the catch.
			String location = ((String) requestPackage
					.getParam("search")).replaceAll(" ", "%20");
			List<Address> addresses = new MapService()
					.getAddress(location);
			// When several addresses match, only the first one decides the point.
			if (!addresses.isEmpty()) {
				latLng = new LatLng(addresses.get(0).getLatitude(), addresses
						.get(0).getLongitude());
			}
			ResponsePackage responsePackage = new ResponsePackage(
					ResponseType.OK, latLng, null);
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			e.printStackTrace();
			ResponsePackage responsePackage;
			// This branch fires only when a TimeoutException escapes the service call; every other
			// exception ends as ERROR_EXECUTION.
			if (e instanceof TimeoutException) {
				responsePackage = new ResponsePackage<Object>(
						ResponseType.TIMEOUT, null, e);
			} else {
				responsePackage = new ResponsePackage<Object>(
						ResponseType.ERROR_EXECUTION, null, e);
			}
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
