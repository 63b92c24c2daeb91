/*
 * Looks up centres near a position by reading "longitude" and "latitude" from the first request
 * and passing them to CentersLocationService.getCentersMyLocation. The service's ResponsePackage
 * is returned tagged with that request, and any exception becomes an ERROR_EXECUTION package with
 * no data.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.CentersLocationService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class NearCentersTask extends BaseAsyncTask {

    public NearCentersTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // The Double cast is unboxed, so a missing key throws NullPointerException and a Float
            // or Integer value throws ClassCastException; callers must store Double, and both
            // failures end in the catch.
            double longitude = (Double) request.getParam("longitude");
            double latitude = (Double) request.getParam("latitude");

            CentersLocationService service = new CentersLocationService();

            response = service.getCentersMyLocation(longitude, latitude);

            // If the service returned null, this call throws and the task reports ERROR_EXECUTION
            // instead.
            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
