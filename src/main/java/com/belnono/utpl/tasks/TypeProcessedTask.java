/*
 * Fetches processed-type data off the UI thread: a ServiceAuthResponse stored under "ent_id" in
 * the first RequestPackage goes to TypeProcessedService.getTypeProcessed, and the service's
 * package comes back with the request attached. Failures are logged and become ERROR_EXECUTION
 * packages for BaseAsyncTask.onPostExecute to hand to the failure listener.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.TypeProcessedService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class TypeProcessedTask extends BaseAsyncTask {
public TypeProcessedTask(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        try {
            RequestPackage requestPackage = params[0];
            // The value under "ent_id" must be a ServiceAuthResponse; any other type throws a
            // ClassCastException that the catch below reports.
            ServiceAuthResponse serviceAuthResponse = (ServiceAuthResponse) requestPackage.getParam("ent_id");
            TypeProcessedService service = new TypeProcessedService();
            ResponsePackage responsePackage = service.getTypeProcessed(serviceAuthResponse);
            responsePackage.setRequestPackage(requestPackage);

            return responsePackage;

        } catch (Exception e) {
            Log.e(e.getMessage());
            ResponsePackage responsePackage = new ResponsePackage(ResponseType.ERROR_EXECUTION, null, e);
            responsePackage.setRequestPackage(params[0]);
            return responsePackage;

        }

    }
}
