/*
 * Performs a login with the InquireObject stored under "inquire" in the first request. It passes
 * the task's inherited context to LoginService.getLogin and returns that ResponsePackage tagged
 * with the request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.serviceagent.LoginService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class LoginTask extends BaseAsyncTask {

    public LoginTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // A missing entry yields null and is passed on as is; an entry of another type throws
            // ClassCastException.
            InquireObject inquire =(InquireObject) request.getParam("inquire");
            LoginService service = new LoginService();

            response = service.getLogin(inquire, context);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // Every exception, including a failed cast, anything thrown by getLogin or a null
            // result, is reported as ERROR_USERNAME_PASSWORD rather than ERROR_EXECUTION.
            response = new ResponsePackage<>(ResponseType.ERROR_USERNAME_PASSWORD, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }

}
