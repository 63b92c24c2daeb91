/*
 * Retrieves admissions information for a modality. The "modality" request parameter is read as an
 * Integer and passed to AdmissionsService.getInfo, and the returned package is tagged with the
 * request before being handed back. Exceptions are logged and wrapped as ERROR_EXECUTION packages
 * that also reference the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.AdmissionsService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class AdmissionsTask extends BaseAsyncTask {  
    
    public AdmissionsTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected ResponsePackage doInBackground(RequestPackage... params) {   
        try {
            RequestPackage requestPackage = params[0];
            // Unboxing to int makes a missing parameter throw NullPointerException, which the
            // catch handles.
            int modality = (Integer) requestPackage.getParam("modality");
            ResponsePackage responsePackage = new AdmissionsService().getInfo(modality);
            // The service's own response type, OK or otherwise, is returned unchanged; only the
            // request reference is added.
            responsePackage.setRequestPackage(requestPackage);
            return responsePackage; 
        } catch (Exception e) {
            Log.e(e.getMessage());
            // Every failure here, a bad "modality" parameter included, is reported as
            // ERROR_EXECUTION.
            ResponsePackage<Object> responsePackage = 
                    new ResponsePackage<Object>(ResponseType.ERROR_EXECUTION, null, e);
            responsePackage.setRequestPackage(params[0]);
            return responsePackage;
        }
    }
}
