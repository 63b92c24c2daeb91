/*
 * Finds centers near a coordinate. It reads "longitude" and "latitude" as Doubles, fetches the
 * same country, province and city catalog as CatalogTask, asks CentersLocationService.getCenters
 * for the point and stores the catalog in the returned CenterResult. The result goes back in an OK
 * package with the request attached. All four service calls share one CentersLocationService and
 * run in order, and an exception from any of them returns ERROR_EXECUTION with no partial result.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.CenterResult;
import com.belnono.utpl.models.City;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.Province;
import com.belnono.utpl.serviceagent.CentersLocationService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.List;

public class CentersTask extends BaseAsyncTask {

	public CentersTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];
			// Both coordinates are unboxed, so a missing or non-Double value, an Integer included,
			// throws before any service call is made.
			double longitude = (Double) requestPackage.getParam("longitude");
			double latitude = (Double) requestPackage.getParam("latitude");
			CentersLocationService service = new CentersLocationService();
			List<Country> countries = service.getCountries();
			List<Province> provinces = service.getProvinces();
			List<City> cities = service.getCities();
			Catalog catalog = new Catalog(countries, provinces, cities);
			// getCenters takes longitude before latitude; keep that argument order when editing
			// this call.
			CenterResult centerResult = service.getCenters(
					longitude, latitude);
			// setCatalog is applied to whatever CenterResult the service returns; a null result
			// throws NullPointerException here and ends as ERROR_EXECUTION.
			centerResult.setCatalog(catalog);
			ResponsePackage responsePackage = new ResponsePackage(ResponseType.OK,
					centerResult, null);
			responsePackage.setRequestPackage(requestPackage);
			return responsePackage;
		} catch (Exception e) {
			Log.e(e.getMessage());
			ResponsePackage<Object> responsePackage = 
					new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, 
							null, e);
			responsePackage.setRequestPackage(params[0]);
			return responsePackage;
		}
	}
}
