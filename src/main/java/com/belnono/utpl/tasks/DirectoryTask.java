/*
 * Searches the directory using the "lastname", "firstname" and "email" parameters and returns
 * DirectoryService's result package with the request attached. Exceptions are logged and returned
 * as ERROR_EXECUTION packages carrying the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.DirectoryService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class DirectoryTask extends BaseAsyncTask {
    
    public DirectoryTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected ResponsePackage doInBackground(RequestPackage... params) {    
        try {
            RequestPackage requestPackage = params[0];
            // Any of the three keys may be absent; a missing one yields null, which is forwarded
            // to the service unchanged.
            String lastName = (String) requestPackage.getParam("lastname");
            String name = (String) requestPackage.getParam("firstname");
            String email = (String) requestPackage.getParam("email");
            // The argument order is last name, then first name, then email, which is not the order
            // the parameter names suggest at a glance.
            ResponsePackage responsePackage = new DirectoryService().getSearchResult(lastName,name,email);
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
