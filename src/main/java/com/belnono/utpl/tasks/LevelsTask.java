/*
 * Fetches modality academic levels from SimulatorService and returns the service's ResponsePackage
 * tagged with the first RequestPackage. No request parameters are read; the request is only used
 * for tagging.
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

public class LevelsTask extends BaseAsyncTask {

    public LevelsTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            SimulatorService service = new SimulatorService();

            response = service.getModalityAcademicLevel();

            // A null result from getModalityAcademicLevel makes this call throw
            // NullPointerException, which the catch turns into an ERROR_EXECUTION package.
            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // The failure package has no data and keeps the exception, and it still gets the first
            // request attached, as a success would.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
