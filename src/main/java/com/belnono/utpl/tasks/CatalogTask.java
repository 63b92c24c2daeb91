/*
 * Builds the location catalog by fetching countries, provinces and cities from one
 * CentersLocationService and bundling them into a Catalog inside an OK package. The request's
 * parameters are not read; the request is only attached to the result. The three calls run one
 * after another, and an exception from any of them discards the lists already fetched and yields
 * ERROR_EXECUTION.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Catalog;
import com.belnono.utpl.models.City;
import com.belnono.utpl.models.Country;
import com.belnono.utpl.models.Province;
import com.belnono.utpl.serviceagent.CentersLocationService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.List;

public class CatalogTask extends BaseAsyncTask {

	public CatalogTask(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ResponsePackage doInBackground(RequestPackage... params) {
		try {
			RequestPackage requestPackage = params[0];

			CentersLocationService service = new CentersLocationService();
			// Each list comes from its own service call, so building a catalog takes three
			// separate calls on the same service object.
			List<Country> countries = service.getCountries();
			List<Province> provinces = service.getProvinces();
			List<City> cities = service.getCities();
			Catalog catalog = new Catalog(countries, provinces, cities);
			// The package is OK whenever all three calls return, even if some list is empty,
			// because no list is checked.
			ResponsePackage responsePackage = new ResponsePackage(ResponseType.OK,
					catalog, null);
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
