/*
 * Fetches degree information from DegreeService using the ServiceAuthResponse stored under
 * "ent_id", the same parameter key that CareerTask and EvaluationTask read. It returns the
 * service's package with the request attached. Exceptions are logged and reported as
 * ERROR_EXECUTION packages that keep the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.DegreeService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class DegreeTask extends BaseAsyncTask {

    public DegreeTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @SuppressWarnings("unchecked")
	@Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        try {
            RequestPackage requestPackage = params[0];
            // A null "ent_id" passes the cast and reaches DegreeService unchanged; only a value of
            // another type throws here.
            ServiceAuthResponse serviceAuthResponse = (ServiceAuthResponse) requestPackage.getParam("ent_id");
            ResponsePackage responsePackage = new DegreeService().getDegree(serviceAuthResponse);
            // The service decides the response type; this task only adds the request reference.
            responsePackage.setRequestPackage(requestPackage);
            return responsePackage;
        } catch (Exception e) {
            Log.e(e.getMessage());
            ResponsePackage<Object> responsePackage = new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, null, e);
            responsePackage.setRequestPackage(params[0]);
            return responsePackage;
        }
    }
}
