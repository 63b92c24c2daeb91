/*
 * Lists procedures for a degree. The "degree", "processedTime" and "token" entries of the first
 * request are passed to ProcessedService.getProcessed, and its ResponsePackage is returned tagged
 * with the request. Any exception becomes ERROR_EXECUTION with the cause attached.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Degree;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.ProcessedService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class ProcessedTask extends BaseAsyncTask {


    public ProcessedTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            Degree degreeSelected = (Degree) request.getParam("degree");
            // The value under "processedTime" must be a String; any other type throws
            // ClassCastException and ends in the catch.
            String type = (String) request.getParam("processedTime");
            ServiceAuthResponse token = (ServiceAuthResponse) request.getParam("token");


            ProcessedService service = new ProcessedService();

            // The token comes first, then degree and type, an order that differs from how the
            // values were read.
            response = service.getProcessed(token,degreeSelected,type);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // Missing entries do not fail the casts, so they only fail here if the service or the
            // tagging call throws.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
