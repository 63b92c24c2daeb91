/*
 * Fetches concept details for one subject. "subject", "period", "career" and "token" are read from
 * the first request and handed to CareerService.getConcepts with the auth first. The service's
 * ResponsePackage is returned tagged with that request, and any exception is logged and becomes
 * ERROR_EXECUTION with the cause.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.models.Subject;
import com.belnono.utpl.serviceagent.CareerService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class SubjectDetailTask extends BaseAsyncTask {

    public SubjectDetailTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // Plain object casts: absent keys give null without failing here, and only a value of
            // the wrong class throws ClassCastException.
            Subject subject = (Subject) request.getParam("subject");
            Period period = (Period) request.getParam("period");
            Career career = (Career) request.getParam("career");
            ServiceAuthResponse auth = (ServiceAuthResponse) request.getParam("token");

            CareerService service = new CareerService();

            // The argument order is auth, period, career, subject, not the order the values were
            // read in.
            response = service.getConcepts(auth, period, career, subject);

            // A null result from getConcepts throws here and is turned into an error package.
            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
