/*
 * Fetches subjects for a period and career through SubjectsService.getSubjects, using the
 * "period", "career" and "token" entries of the first request. The service's ResponsePackage is
 * returned tagged with that request.
 */
package com.belnono.utpl.tasks;

import android.content.Context;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.Career;
import com.belnono.utpl.models.Period;
import com.belnono.utpl.models.ServiceAuthResponse;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.serviceagent.SubjectsService;
import com.belnono.utpl.tasks.generic.BaseAsyncTask;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;

public class NoScoreSubjectsTask extends BaseAsyncTask {

    public NoScoreSubjectsTask(Context context, View.OnClickListener listener) {
        super(context, listener);
    }

    @Override
    protected ResponsePackage doInBackground(RequestPackage... requests) {
        ResponsePackage response = null;

        try {
            RequestPackage request = requests[0];

            // Object casts accept null, so missing entries reach getSubjects as null; only a value
            // of the wrong type fails here, with ClassCastException.
            Period period = (Period) request.getParam("period");
            Career career = (Career) request.getParam("career");
            ServiceAuthResponse token = (ServiceAuthResponse) request.getParam("token");

            SubjectsService service = new SubjectsService();

            // The argument order is period, career, token; SubjectTask calls
            // CareerService.getSubjects with the same three values in the same order.
            response = service.getSubjects(period, career, token);

            response.setRequestPackage(request);

        } catch (Exception e){
            Log.e(e.getMessage());
            // Any exception, including a null result that makes setRequestPackage throw, yields
            // ERROR_EXECUTION with no data and the cause attached.
            response = new ResponsePackage<>(ResponseType.ERROR_EXECUTION, null, e);
            response.setRequestPackage(requests[0]);
        }

        return response;
    }

}
