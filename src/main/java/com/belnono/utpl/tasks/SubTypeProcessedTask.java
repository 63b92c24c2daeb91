/*
 * Loads subtypes for a procedure type. An auth object and a type id string are read from the first
 * request and passed to SubTypeProcessedService.getSubTypeProcessed. Its ResponsePackage is
 * returned tagged with the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.SubTypeProcessedService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class SubTypeProcessedTask extends BaseAsyncTask {


    public SubTypeProcessedTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // The key "ent_id" must hold a ServiceAuthResponse, and the type id is read under
            // "tipe_id". Callers must use exactly these keys, since a mismatched key yields null
            // here rather than an error.
            ServiceAuthResponse auth = (ServiceAuthResponse) request.getParam("ent_id");
            String typeId = (String) request.getParam("tipe_id");


            SubTypeProcessedService service = new SubTypeProcessedService();

            // Null values reach the service unchanged; whether they fail depends on
            // getSubTypeProcessed, and a thrown exception lands in the catch.
            response = service.getSubTypeProcessed(auth,typeId);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // The failure package has no data, keeps the exception and is tagged with the first
            // request.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
