/*
 * Builds a centre search result from four PedagogicalService calls. The country, province and city
 * lists are wrapped in a Catalog, then centres for the requested longitude and latitude are
 * fetched and the catalog is attached to them. The ResponsePackage is created here with
 * ResponseType.OK rather than taken from the service. A failure in any call discards everything
 * fetched so far.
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
import com.belnono.utpl.serviceagent.PedagogicalService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

import java.util.List;

public class PadagogicalCentersTask extends BaseAsyncTask{

    public PadagogicalCentersTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage<CenterResult> response = null;

        try {
            RequestPackage request = requests[0];

            // Both entries must be non-null Double values, or unboxing or the cast throws before
            // any service call.
            double longitude = (Double) request.getParam("longitude");
            double latitude = (Double) request.getParam("latitude");

            PedagogicalService service = new PedagogicalService();

            // The three catalog calls run one after another before the centre lookup, so if any of
            // them fails, getCenters is never called.
            List<Country> countries = service.getCountries();
            List<Province> provinces = service.getProvinces();
            List<City> cities = service.getCities();

            Catalog catalog = new Catalog(countries,provinces,cities);

            CenterResult data = service.getCenters(longitude, latitude);

            // A null CenterResult makes this call throw, which is reported as ERROR_EXECUTION.
            data.setCatalog(catalog);

            // OK is set whenever all four calls returned without throwing; null catalog lists
            // still count as success.
            response = new ResponsePackage<>(ResponseType.OK, data, null);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
