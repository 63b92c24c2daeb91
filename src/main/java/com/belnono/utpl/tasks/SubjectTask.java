/*
 * Lists the subjects of a career in a period through CareerService.getSubjects, taking "period",
 * "career" and "token" from the first request. The service's ResponsePackage is returned tagged
 * with that request, and any exception is logged and wrapped as ERROR_EXECUTION.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.CareerService;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class SubjectTask extends BaseAsyncTask {

    public SubjectTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // These are the same keys as in SubjectDetailTask without "subject"; null entries pass
            // the casts and reach the service.
            Period period = (Period) request.getParam("period");
            Career career = (Career) request.getParam("career");
            ServiceAuthResponse auth = (ServiceAuthResponse) request.getParam("token");

            CareerService service = new CareerService();

            // The token is passed last here, whereas getConcepts in SubjectDetailTask takes it
            // first.
            response = service.getSubjects(period, career, auth);

            // A null result makes this call throw NullPointerException, which the catch reports as
            // ERROR_EXECUTION with no data.
            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }
}
