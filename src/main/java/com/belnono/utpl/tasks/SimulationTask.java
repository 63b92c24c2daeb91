/*
 * Runs a cost simulation. Four Integer entries, "mod_id", "nac_id", "pra_id" and "nuevo", are read
 * from the first request and passed in that order to SimulatorService.getCostSimulation. Its
 * ResponsePackage is returned tagged with the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.SimulatorService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class SimulationTask extends BaseAsyncTask {

    public SimulationTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // Each entry must be a non-null Integer. A null throws NullPointerException on
            // unboxing and a Long or String throws ClassCastException; both are reported as
            // ERROR_EXECUTION before the service is called.
            int mod_id = (Integer) request.getParam("mod_id");
            int nac_id = (Integer) request.getParam("nac_id");
            int pra_id = (Integer) request.getParam("pra_id");
            int nuevo = (Integer) request.getParam("nuevo");

            SimulatorService service = new SimulatorService();

            response = service.getCostSimulation(mod_id,nac_id,pra_id,nuevo);

            // A null result from getCostSimulation throws here and is converted by the catch.
            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // The failure package carries the exception and the original request, with no data.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
