/*
 * Looks up nearby pedagogical centres by reading "longitude" and "latitude" from the first request
 * and passing them to PedagogicalService.getCentersMyLocation. The ResponsePackage is returned
 * tagged with that request, and any exception becomes ERROR_EXECUTION with the cause kept.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.PedagogicalService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class NearPedagogicalTask extends BaseAsyncTask {

    public NearPedagogicalTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // Values must be non-null Double objects: null fails on unboxing and another numeric
            // box fails the cast, both caught below.
            double longitude = (Double) request.getParam("longitude");
            double latitude = (Double) request.getParam("latitude");

            PedagogicalService service = new PedagogicalService();

            // Same method name as on CentersLocationService, but called on PedagogicalService; its
            // result is returned unchanged apart from the request tag.
            response = service.getCentersMyLocation(longitude, latitude);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
