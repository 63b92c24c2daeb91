/*
 * Reverse-geocodes the "latitude" and "longitude" parameters with Android's Geocoder in the US
 * locale. It returns an OK package whose payload is the country name of the first match, or "No
 * Name" when nothing matches. Errors are logged with their stack trace and classified:
 * TimeoutException and IOException both become TIMEOUT and everything else ERROR_EXECUTION, each
 * with the request attached.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class CountryTask extends BaseAsyncTask {

	public CountryTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			double latitude = (Double) requestPackage.getParam("latitude");
			double longitude = (Double) requestPackage.getParam("longitude");
			// Locale.US sets the locale Geocoder uses for its results, so the country name does
			// not follow the device locale.
			Geocoder geocoder = new Geocoder(context, Locale.US);
			// A maxResults of 1 asks for a single address, which is all this task reads.
			List<Address> address = geocoder.getFromLocation(latitude,
					longitude, 1);
			String country = "No Name";
			if (address.size() > 0) {
				Address ad = address.get(0);
				// getCountryName can return null, and that null is then sent as the payload of an
				// OK package.
				country = ad.getCountryName();
			}
			ResponsePackage responsePackage = new ResponsePackage(
					ResponseType.OK, country, null);
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			e.printStackTrace();
			ResponsePackage responsePackage;
			if (e instanceof TimeoutException) {
				responsePackage = new ResponsePackage<Object>(
						ResponseType.TIMEOUT, null, e);
			} else if (e instanceof IOException) {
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
