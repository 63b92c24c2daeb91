/*
 * Runs one subjects lookup off the UI thread: three string ids from the first RequestPackage go to
 * SubjectsService.getSubject, and that service's package is returned with the request attached.
 * Any exception, including a ClassCastException from a parameter of the wrong type, is logged and
 * becomes an ERROR_EXECUTION package, which BaseAsyncTask.onPostExecute routes to the failure
 * listener.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.SubjectsService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class SubjectsTask extends BaseAsyncTask {
	public SubjectsTask(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {
        try {
            RequestPackage requestPackage = params[0];

            // An absent key yields null from getParam, and that null is passed on to the service
            // unchanged.
            String pacId = (String) requestPackage.getParam("pacId");
            String ecvId = (String) requestPackage.getParam("ecvId");
            String coeId = (String) requestPackage.getParam("coeId");
            SubjectsService service = new SubjectsService();
            ResponsePackage responsePackage = service.getSubject(pacId, ecvId, coeId);
            // Attaching the request lets listeners tell which call produced this result.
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
